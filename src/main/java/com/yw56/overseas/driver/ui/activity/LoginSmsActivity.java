/*
 * Signs a user in by phone number and SMS captcha. loadData binds the views and wires four
 * actions. Two are links to register or account login that replace this screen. The send button
 * checks the trimmed phone and asks the server for a captcha. The login button posts phone and
 * captcha to the same login endpoint the account screen uses, under "captcha" instead of
 * "password". A sent captcha disables the send button and starts a 60-second CountDownTimer held
 * in countDownTimer; onFinish re-enables the button and onDestroy cancels the timer. The success
 * path matches the account login: version check, session data written to SpUtils, then the home
 * screen for the user kind.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.UserLoginBean;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录(短信)
 */
public class LoginSmsActivity extends BaseActivity {

    LinearLayout llOk;
    TextView tvGoRegister;
    TextView tvGoAccountLogin;
    TextView tvLoadSms;
    EditText etPhone;
    EditText etSmsCode;
    /**
     * Null until a captcha has been sent; a send after the countdown has ended replaces it with a
     * new timer.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void setContentview() {
        // Only the layout is set here. Every view is looked up in loadData, which must run before
        // any of them is used.
        setContentView(R.layout.activity_login_sms);
    }

    @Override
    protected void loadData() {
        llOk = findViewById(R.id.login_ok);
        etPhone = findViewById(R.id.et_login_phone);
        etSmsCode = findViewById(R.id.et_login_sms_code);
        tvLoadSms = findViewById(R.id.tv_send_sms_code);

        tvGoAccountLogin = findViewById(R.id.tv_go_login_account);
        tvGoRegister = findViewById(R.id.tv_go_register);
        // Both links call finish(), so switching between the login screens never stacks them.
        tvGoRegister.setOnClickListener(v -> {
            startActivity(new Intent(mContext, RegisterActivity.class));
            finish();
        });
        tvGoAccountLogin.setOnClickListener(v -> {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        });
        tvLoadSms.setOnClickListener(v -> {
            //校验手机号后发送验证码
            String phone = etPhone.getText().toString().trim();
            // The empty check comes first so it shows its own message. A non-empty phone must then
            // pass AppUtils.checkUSMobile before any request goes out.
            if (TextUtils.isEmpty(phone)) {
                Toasty.warning(mContext, getResources().getString(R.string.priority_driver_phone_not_null)).show();
                return;
            }
            if (!AppUtils.checkUSMobile(etPhone.getText().toString().trim())) {
                Toasty.warning(mContext, getResources().getString(R.string.priority_driver_input_correct_mobile)).show();
                return;
            }
            // The send button stays clickable until the server replies; verificationCode disables
            // it only on success.
            verificationCode();
        });
        //登录
        llOk.setOnClickListener(v -> {
            // The trimmed phone, as the captcha was sent for, is checked and goes to userLogin.
            String phone = etPhone.getText().toString().trim();
            // Unlike the phone, the captcha is not trimmed; only an empty string is rejected.
            String smsCode = etSmsCode.getText().toString();

            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(smsCode)) {
                Toasty.error(mContext, getResources().getString(R.string.priority_driver_code_phone_not_null)).show();
            } else{
                // This is the same phone rule as the send button, so login never goes out for a
                // number the send step would refuse.
                if (!AppUtils.checkUSMobile(etPhone.getText().toString().trim())) {
                    Toasty.warning(mContext, getResources().getString(R.string.priority_driver_input_correct_mobile)).show();
                    return;
                }
                userLogin(phone, smsCode);
            }
        });
    }

    private void initSendVerCode(){
        // The timer runs 60 000 ms and ticks every 1000 ms. The label shows whole seconds by
        // integer division, so 59 400 ms left reads "(59)s". Grey text marks the waiting state.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvLoadSms.setTextColor(getResources().getColor(R.color.gray));
                tvLoadSms.setText("(" + millisUntilFinished / 1000 + ")s");
            }
            @Override
            public void onFinish() {
                // Restores the send label and the main colour and makes the view clickable again,
                // undoing what onTick and verificationCode's onSuccess set.
                tvLoadSms.setText(getResources().getString(R.string.priority_driver_load_sms));
                tvLoadSms.setTextColor(getResources().getColor(R.color.main));
                tvLoadSms.setClickable(true);
            }
        };
        countDownTimer.start();
    }

    private void verificationCode() {
        HashMap params = new HashMap();
        // The trimmed phone is read from the field again; it is the same text that just passed the
        // checks in the click handler.
        params.put("username", etPhone.getText().toString().trim());
        BaseTask<Object> task = new BaseTask<>(mContext, RetroFactory.getApiService().sendCaptcha(params), true);
        task.handleResponse(new BaseTask.ResponseListener<Object>() {
            // A failed send changes nothing: the button stays clickable and no countdown starts.
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Object result) {
                // Disabling the button before the timer starts keeps it dead for the whole
                // countdown; onFinish is the only place it is re-enabled.
                tvLoadSms.setClickable(false);
                initSendVerCode();
                Toasty.success(mContext, getResources().getString(R.string.priority_driver_code_send)).show();
            }
        });
    }

    private void userLogin(String username, String captcha) {
        Map params = new HashMap();
        params.put("username", username);
        params.put("captcha", captcha);
        BaseTask<UserLoginBean> task = new BaseTask<>(mContext, RetroFactory.getApiService().login(params), true);
        task.handleResponse(new BaseTask.ResponseListener<UserLoginBean>() {
            // onFail is empty, so a rejected captcha leaves both fields as typed for another try.
            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(UserLoginBean result) {

                /**   -------检查版本信息---  start -------*/
                JSONObject versionJO = result.getAndroidVersion();
                String versionNum = versionJO.getString("version");
                boolean isMust = versionJO.getBoolean("mustUpdate");
                boolean ssiDisplay = versionJO.getBoolean("ssiDisplay");

                // Same compare as the account login: part by part, e.g. "2.0.10" is newer than
                // "2.0.9". A non-digit character throws NumberFormatException.
                String[] numNow = versionNum.split("\\.");
                String appverson = AppUtils.getAppVersionName(mContext);
                String[] numOld = appverson.split("\\.");
                // For example, server "2.3" against app "2.3.0": 2 = 2, 3 = 3, then the missing
                // part counts as 0 vs 0. The loop ends with newer still 0, so equal versions never
                // block login.
                int newer = 0;
                for (int i = 0; newer == 0 && i < Math.max(numNow.length, numOld.length); i++) {
                    newer = Integer.compare(i < numNow.length ? Integer.parseInt(numNow[i]) : 0, i < numOld.length ? Integer.parseInt(numOld[i]) : 0);
                }
                // Only a version that is both newer and mandatory blocks login. Returning here
                // skips every save below, so no session is stored.
                if (newer > 0 && isMust) {
                    Toasty.error(mContext, mContext.getResources().getString(R.string.app_verson_error_tip1)
                            .concat(versionNum)
                            .concat(mContext.getString(R.string.app_verson_error_tip2)))
                            .show();
                    return;
                }
                /**   -------检查版本信息---  end -------*/

                SpUtils.getInstance(mContext).save("is_login", true);

                //------保存通用数据------- start -------
                SpUtils.getInstance(mContext).save("jwt_token", result.getToken());
                SpUtils.getInstance(mContext).save("display_route_info", ssiDisplay);
                SpUtils.getInstance(mContext).save("time_zone", result.getTimeZone());
                // These keys are the ones LoginActivity.onCreate reads on launch ("is_login",
                // "user_kind") and ModifyPwdActivity reads for the account code.
                String userKind = result.getUserKind();
                SpUtils.getInstance(mContext).save("user_kind", userKind);
                //------保存通用数据------- end -------

                // 判断是否登陆的是车队账号
                if (UserKindEnum.FLEET.value().equals(userKind)) {
                    //存储车队账号信息
                    SpUtils.getInstance(mContext).save("fleet_code", result.getUsername());
                    SpUtils.getInstance(mContext).save("warehouse_code", result.getFdc());
                    Intent intent = new Intent(mContext, FleetMainActivity.class);
                    startActivity(intent);
                    // finish() lets the rest of onSuccess run, and the priority-driver saves below
                    // depend on that.
                    finish();
                }
                else if (UserKindEnum.DRIVER.value().equals(userKind)) {
                    SpUtils.getInstance(mContext).save("driver_code", result.getUsername());
                    Intent intent = new Intent(mContext, DriverMainActivity.class);
                    startActivity(intent);
                    finish();
                } else if (UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) {
                    SpUtils.getInstance(mContext).save("driver_code", result.getUsername());
                    Intent intent = new Intent(mContext, DriverMainActivity.class);
                    startActivity(intent);
                    finish();
                }
                // A priority driver gets "driver_code" from the branch above plus these two keys,
                // holding the same username and token.
                if (UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) {
                    SpUtils.getInstance(mContext).save("priority_driver_token", result.getToken());
                    SpUtils.getInstance(mContext).save("priority_driver_code", result.getUsername());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes stops with it.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
