/*
 * Signs a user in with account and password, or skips this screen when a saved session exists.
 * onCreate reads "is_login" and "user_kind" from SpUtils and jumps to the fleet or driver home
 * screen. Otherwise the views are bound, an eye toggle shows or masks the password, and the login
 * button posts both fields through BaseTask. A successful reply first passes a version check, then
 * writes the token, user kind and account codes to SpUtils, which the launch check here and other
 * screens read back, and opens the home screen for that kind.
 */
package com.yw56.overseas.driver.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.bean.UserLoginBean;
import com.yw56.overseas.driver.enums.UserKindEnum;
import com.yw56.overseas.driver.utils.AppUtils;
import com.yw56.overseas.driver.utils.BaseTask;
import com.yw56.overseas.driver.utils.EtUtils;
import com.yw56.overseas.driver.utils.RetroFactory;
import com.yw56.overseas.driver.utils.SpUtils;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录(账号)
 */
public class LoginActivity extends BaseActivity {

    LinearLayout btLogin;
    EditText etLoginAccount;
    EditText etLoginPwd;
    ImageView ivLoginAccount;
    ImageView ivLoginPwd;
    TextView tvGoRegister;
    TextView tvGoLoginSms;
    LinearLayout llEye;
    ImageView ivEye;
    /**
     * false means the password is masked; each tap on the eye swaps the transformation and then
     * flips this flag.
     */
    Boolean eye = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both values are written by a successful login in onSuccess below. A missing key yields
        // false and "", so a fresh install always stays on this screen, as does a saved session
        // whose kind matches none of the three.
        boolean isLogin = SpUtils.getInstance(mContext).getBoolean("is_login", false);
        String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
        // 如果已经登陆并且登陆的是车队账号,则直接进入到主页
        if (isLogin && UserKindEnum.FLEET.value().equals(userKind)) {
            startActivity(new Intent(mContext, FleetMainActivity.class));
            // finish() drops this screen, so pressing Back on the home screen does not return to
            // login.
            finish();
        } else if (isLogin && (UserKindEnum.DRIVER.value().equals(userKind)
                || UserKindEnum.PRIORITY_DRIVER.value().equals(userKind))) { // 如果已经登陆并且登陆的是司机账号,则直接进入到司机主页
            startActivity(new Intent(mContext, DriverMainActivity.class));
            finish();
        }
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_login);
        etLoginAccount = findViewById(R.id.et_login_account);
        etLoginPwd = findViewById(R.id.et_login_password);
        btLogin = findViewById(R.id.login_ok);
        tvGoLoginSms = findViewById(R.id.tv_go_login_sms);
        tvGoRegister = findViewById(R.id.tv_go_register);
        ivLoginAccount = findViewById(R.id.iv_login_account);
        ivLoginPwd = findViewById(R.id.iv_login_pwd);

        //监听输入框
        EtUtils.etListener(etLoginAccount, ivLoginAccount);
        EtUtils.etListener(etLoginPwd, ivLoginPwd);

        // The register and SMS-login links replace this screen rather than stacking on it, since
        // each calls finish() after starting the next screen.
        tvGoRegister.setOnClickListener(view -> {
            startActivity(new Intent(mContext, RegisterActivity.class));
            finish();
        });

        tvGoLoginSms.setOnClickListener(view -> {
            startActivity(new Intent(mContext, LoginSmsActivity.class));
            finish();
        });

        llEye = findViewById(R.id.ll_eye);
        ivEye = findViewById(R.id.iv_eye);
        // Each tap switches between PasswordTransformationMethod, which masks the text, and
        // HideReturnsTransformationMethod, which shows the characters. It sets the matching eye
        // icon before flipping eye.
        llEye.setOnClickListener(view -> {
            //根据当前可见状态切换
            if (eye) {
                //设置输入框的内容不可见
                etLoginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                //设置图片为隐藏图片
                ivEye.setImageResource(R.mipmap.login_eyeclose_icon);
            } else {
                //设置输入框的内容可见
                etLoginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                //设置图片为可见图片
                ivEye.setImageResource(R.mipmap.login_eyeopen_icon);
            }
            //改变输入框可见的状态
            eye = !eye;
        });
    }

    @Override
    protected void loadData() {

        // btLogin is looked up in setContentview, which must have run before this line or btLogin
        // is null.
        btLogin.setOnClickListener(view -> {
            String account = etLoginAccount.getText().toString();
            String password = etLoginPwd.getText().toString();
            // Neither field is trimmed, so input made only of spaces passes this check and is sent
            // as typed.
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                Toasty.error(mContext, getResources().getString(R.string.login_error_empty)).show();
            } else {
                userLogin(account, password);
            }
        });

    }

    private void userLogin(String username, String password) {
        // The login endpoint is the same one the SMS screen uses; here the keys are "username" and
        // "password" rather than "captcha".
        Map params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        BaseTask<UserLoginBean> task = new BaseTask<>(mContext, RetroFactory.getApiService().login(params), true);
        task.handleResponse(new BaseTask.ResponseListener<UserLoginBean>() {
            // onFail does nothing, so after a failed request the user stays on the filled-in form.
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(UserLoginBean result) {

                /**   -------检查版本信息---  start -------*/
                JSONObject versionJO = result.getAndroidVersion();
                // versionJO carries the server's current Android version, whether updating is
                // mandatory, and the "ssiDisplay" flag that is later saved as
                // "display_route_info".
                String versionNum = versionJO.getString("version");
                boolean isMust = versionJO.getBoolean("mustUpdate");
                boolean ssiDisplay = versionJO.getBoolean("ssiDisplay");

                // Versions are compared part by part as integers, a missing part counting as 0,
                // e.g. "1.10" is newer than "1.9.9". Any non-digit character in a part makes
                // Integer.parseInt throw NumberFormatException.
                String[] numNow = versionNum.split("\\.");
                String appverson = AppUtils.getAppVersionName(mContext);
                String[] numOld = appverson.split("\\.");
                int newer = 0;
                // The loop stops at the first part that differs, and newer ends positive when the
                // server is ahead. For example, server "3.2" against app "3.1.7": 3 vs 3 gives 0,
                // then 2 vs 1 gives 1 and the loop ends.
                for (int i = 0; newer == 0 && i < Math.max(numNow.length, numOld.length); i++) {
                    newer = Integer.compare(i < numNow.length ? Integer.parseInt(numNow[i]) : 0, i < numOld.length ? Integer.parseInt(numOld[i]) : 0);
                }
                // A newer version that is not mandatory lets login go on. A mandatory one returns
                // before anything is saved, so "is_login" stays unset and the user remains here.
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
                // If userKind matches none of the branches below, the session is still saved but
                // no home screen opens. onCreate then finds no matching kind on the next launch
                // either.
                String userKind = result.getUserKind();
                SpUtils.getInstance(mContext).save("user_kind", userKind);
                //------保存通用数据------- end -------

                // 判断是否登陆的是车队账号
                if (UserKindEnum.FLEET.value().equals(userKind)) {
                    //存储车队账号信息
                    SpUtils.getInstance(mContext).save("fleet_code", result.getUsername());
                    SpUtils.getInstance(mContext).save("warehouse_code", result.getFdc());
                    // finish() does not end this method, so the lines after the if-chain still run
                    // once the home screen has been started.
                    Intent intent = new Intent(mContext, FleetMainActivity.class);
                    startActivity(intent);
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
                // This runs after the branch above, so a priority driver has the same username in
                // both "driver_code" and "priority_driver_code", and the token in both "jwt_token"
                // and "priority_driver_token".
                if (UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) {
                    SpUtils.getInstance(mContext).save("priority_driver_token", result.getToken());
                    SpUtils.getInstance(mContext).save("priority_driver_code", result.getUsername());
                }
            }
        });
    }
}
