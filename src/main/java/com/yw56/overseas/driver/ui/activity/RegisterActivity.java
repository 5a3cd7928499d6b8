/*
 * Registers a driver account with a phone number, an SMS code and a password. Sending a code first
 * checks the phone locally, then requests a captcha; on success the send button is disabled and a
 * 60-second countdown runs on its label. Submitting validates every field locally, stopping at the
 * first failure with a toast. It then has the server verify the captcha and, only after that,
 * calls register, which opens LoginActivity on success. The two eye icons each keep a flag of
 * their own for showing or hiding their password field, and two links switch to the login screens.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.RetroFactory;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity {
    LinearLayout llOk;
    EditText etPhone, etSmsCode, etPwd, etConfirmPwd;
    TextView tvGoLogin, tvGoLoginSms, tvLoadSmsCode;
    /**
     * Null until a code has been sent successfully; onDestroy checks for that before cancelling.
     */
    CountDownTimer countDownTimer;

    ImageView ivEye, ivEyeConfirm;
    /**
     * False means the field is treated as masked. Each eye click reads its flag to choose the new
     * state, then flips it.
     */
    Boolean eye = false;
    Boolean eyeConfirm = false;

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_register);
    }

    @Override
    protected void loadData() {
        llOk = findViewById(R.id.register_ok);

        etPhone = findViewById(R.id.et_register_phone);
        etSmsCode = findViewById(R.id.et_register_sms_code);
        etPwd = findViewById(R.id.et_register_pwd);
        etConfirmPwd = findViewById(R.id.et_register_pwd_confirm);
        tvGoLogin = findViewById(R.id.tv_go_login_account);
        tvGoLoginSms = findViewById(R.id.tv_go_login_sms);
        ivEye = findViewById(R.id.iv_eye);
        ivEyeConfirm = findViewById(R.id.iv_eye_confirm);

        // Example: with eye false, a click shows plain text, sets the open-eye icon, and eye
        // becomes true.
        ivEye.setOnClickListener(view -> {
            if (eye) {
                // 隐藏密码
                etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivEye.setImageResource(R.mipmap.login_eyeclose_icon);
            } else {
                // 显示密码
                etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivEye.setImageResource(R.mipmap.login_eyeopen_icon);
            }
            eye = !eye;
        });

        ivEyeConfirm.setOnClickListener(view -> {
            if (eyeConfirm) {
                // 隐藏密码
                etConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivEyeConfirm.setImageResource(R.mipmap.login_eyeclose_icon);
            } else {
                // 显示密码
                etConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivEyeConfirm.setImageResource(R.mipmap.login_eyeopen_icon);
            }
            eyeConfirm = !eyeConfirm;
        });

        tvLoadSmsCode = findViewById(R.id.tv_send_sms_code);
        tvLoadSmsCode.setOnClickListener(view -> {
            // Two guards run in order, an empty phone and then a phone that fails checkUSMobile,
            // and each returns before any request is sent.
            if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                Toasty.warning(mContext, getResources().getString(R.string.priority_driver_phone_not_null)).show();
                return;
            }

            if (!AppUtils.checkUSMobile(etPhone.getText().toString().trim())) {
                Toasty.warning(mContext, getResources().getString(R.string.priority_driver_input_correct_mobile)).show();
                return;
            }
            verificationCode();
        });

        // finish takes registration off the back stack, so pressing back from the login screen
        // does not return here.
        tvGoLoginSms.setOnClickListener(view -> {
            startActivity(new Intent(mContext, LoginSmsActivity.class));
            finish();
        });

        tvGoLogin.setOnClickListener(view -> {
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        });

        llOk.setOnClickListener(view -> {
            checkRegisterInfo();
        });

    }

    /**
     * Checks run in a fixed order and the first one to fail shows its toast and returns. Example:
     * a valid phone with an empty SMS code shows only the code message, and no request is made.
     */
    private void checkRegisterInfo() {
        String phone = etPhone.getText().toString();
        String smsCode = etSmsCode.getText().toString();
        String pwd = etPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            Toasty.error(mContext, getResources().getString(R.string.priority_driver_phone_not_null)).show();
            return;
        }

        if (!AppUtils.checkUSMobile(phone)) {
            Toasty.warning(mContext, getResources().getString(R.string.priority_driver_input_correct_mobile)).show();
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            Toasty.error(mContext, getResources().getString(R.string.priority_driver_code_not_null)).show();
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            Toasty.error(mContext, getResources().getString(R.string.priority_driver_pwd_not_null)).show();
            return;
        }

        if (TextUtils.isEmpty(confirmPwd)) {
            Toasty.error(mContext, getResources().getString(R.string.priority_driver_pwd_again_not_null)).show();
            return;
        }

        // The password format check comes before the match check, so a password that fails it
        // reports the format error even when the confirmation also differs.
        if (!AppUtils.verifyRegisterPwd(pwd)) {
            Toasty.error(mContext, getResources().getString(R.string.priority_driver_pwd_incorrect)).show();
            return;
        }

        if (!pwd.equals(confirmPwd)) {
            Toasty.error(mContext, getResources().getString(R.string.person_param_incorrect_tip_1)).show();
            return;
        }
        // Reached only when every local check has passed. The server check and the registration
        // are chained from here.
        checkVerifyCode();
    }

    private void initSendVerCode() {
        // Runs 60,000 ms in 1,000 ms steps. The label shows whole seconds left by integer
        // division, for example 45,300 ms shows "(45)s".
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvLoadSmsCode.setTextColor(getResources().getColor(R.color.gray));
                tvLoadSmsCode.setText("(" + millisUntilFinished / 1000 + ")s");
            }

            @Override
            public void onFinish() {
                tvLoadSmsCode.setText(getResources().getString(R.string.priority_driver_load_sms));
                tvLoadSmsCode.setTextColor(getResources().getColor(R.color.main));
                // The button is made clickable again only when the countdown ends.
                // verificationCode is what disabled it.
                tvLoadSmsCode.setClickable(true);
            }
        }.start();
    }

    private void verificationCode() {
        Map params = new HashMap();
        params.put("username", etPhone.getText().toString().trim());
        // Sent with the phone to the captcha request. Its meaning is decided by the server.
        params.put("newuser", true);
        new BaseTask<>(mContext, RetroFactory.getApiService().sendCaptcha(params), true)
                .handleResponse(new BaseTask.ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Disabled before the countdown starts, so no second code can be requested
                        // while it runs. A failed send leaves the button clickable and starts no
                        // timer.
                        tvLoadSmsCode.setClickable(false);
                        initSendVerCode();
                        Toasty.success(mContext, getResources().getString(R.string.priority_driver_code_send)).show();
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void checkVerifyCode() {
        Map params = new HashMap();
        params.put("username", etPhone.getText().toString().trim());
        params.put("captcha", etSmsCode.getText().toString().trim());
        new BaseTask<>(mContext, RetroFactory.getApiService().verifyCaptcha(params), true)
                .handleResponse(new BaseTask.ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Registration starts only after the server accepts the captcha. A failed
                        // check does nothing here.
                        register();
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    private void register() {
        Map params = new HashMap();
        params.put("mobile", etPhone.getText().toString().trim());
        params.put("password", etPwd.getText().toString().trim());
        // Every account created here uses the PRIORITY_DRIVER user kind.
        params.put("userKind", UserKindEnum.PRIORITY_DRIVER.value());
        new BaseTask<>(mContext, RetroFactory.getApiService().register(params), true)
                .handleResponse(new BaseTask.ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        Toasty.success(mContext, "注册成功,请登录").show();
                        // On success the user goes to the password login screen, and this screen
                        // closes.
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail() {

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
