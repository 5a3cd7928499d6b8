/*
 * Changes the signed-in user's password. onCreate installs a custom action bar with a title and a
 * back area that closes the screen. loadData binds three password fields, show/hide toggles for
 * the new and confirm fields, and the submit button. Submit checks the fields locally and picks
 * the account code saved at login according to the stored "user_kind". It then posts the old and
 * new passwords along with the token from AppUtils.getToken. On success it shows a message and
 * calls AppUtils.logoutAndRemoveData.
 */
package com.yw56.overseas.driver.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.yw56.overseas.driver.R;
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
 * 修改密码
 */
public class ModifyPwdActivity extends BaseActivity {
    LinearLayout llModifyPwd;
    EditText etOldPwd;
    EditText etNewPwd;
    EditText etNewConfirmPwd;
    ImageView ivOldPwd;
    ImageView ivNewPwd;
    ImageView ivNewConfirmPwd;
    LinearLayout llPwd;
    LinearLayout llPwdConfirm;
    ImageView ivPwd;
    ImageView ivPwdConfirm;
    /**
     * eye tracks only the new-password field and eyeConfirm only the confirmation field; the
     * old-password field has no toggle.
     */
    Boolean eye = false;
    Boolean eyeConfirm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
    }

    @Override
    protected void setContentview() {
        setContentView(R.layout.activity_modify_pwd);
    }

    @Override
    protected void loadData() {

        etOldPwd = findViewById(R.id.et_old_pwd);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etNewConfirmPwd = findViewById(R.id.et_new_pwd_affirm);
        ivOldPwd = findViewById(R.id.iv_old_pwd);
        ivNewPwd = findViewById(R.id.iv_new_pwd);
        ivNewConfirmPwd = findViewById(R.id.iv_new_pwd_affirm);

        //监听输入框
        EtUtils.etListener(etOldPwd, ivOldPwd);
        EtUtils.etListener(etNewPwd, ivNewPwd);
        EtUtils.etListener(etNewConfirmPwd, ivNewConfirmPwd);

        llPwd = findViewById(R.id.ll_eye);
        llPwdConfirm = findViewById(R.id.ll_eye_confirm);
        ivPwd = findViewById(R.id.iv_eye);
        ivPwdConfirm = findViewById(R.id.iv_eye_confirm);

        // This is the same toggle as on the login screen: the field is masked if eye was true
        // before the tap and shown otherwise, then eye flips.
        llPwd.setOnClickListener(view -> {
            if (eye) {//隐藏
                etNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPwd.setImageResource(R.mipmap.login_eyeclose_icon);
            } else {//显示
                etNewPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPwd.setImageResource(R.mipmap.login_eyeopen_icon);
            }
            eye = !eye;
        });

        llPwdConfirm.setOnClickListener(view -> {
            if (eyeConfirm) {//隐藏
                etNewConfirmPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                ivPwdConfirm.setImageResource(R.mipmap.login_eyeclose_icon);
            } else {//显示
                etNewConfirmPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                ivPwdConfirm.setImageResource(R.mipmap.login_eyeopen_icon);
            }
            eyeConfirm = !eyeConfirm;
        });

        llModifyPwd = findViewById(R.id.ll_change_pwd_ok);
        llModifyPwd.setOnClickListener(view -> {
            String oPwd = etOldPwd.getText().toString();
            String nPwd = etNewPwd.getText().toString();
            String nPwdConfirm = etNewConfirmPwd.getText().toString();
            // The checks run in order and stop at the first failure, each with its own message:
            // all three fields filled, new and confirm equal, then AppUtils.verifyPwd on the new
            // password. None of the inputs is trimmed.
            if (TextUtils.isEmpty(oPwd) || TextUtils.isEmpty(nPwd) || TextUtils.isEmpty(nPwdConfirm)) {
                Toasty.error(mContext, getResources().getString(R.string.person_param_empty_tip)).show();
                return;
            }
            if (!nPwd.equals(nPwdConfirm)) {
                Toasty.error(mContext, getResources().getString(R.string.person_param_incorrect_tip_1)).show();
                return;
            }
            if (!AppUtils.verifyPwd(nPwd)) {
                Toasty.error(mContext, getResources().getString(R.string.person_param_incorrect_tip_2)).show();
                return;
            }

            // The code's key depends on the kind saved at login: "fleet_code", "driver_code", or
            // "priority_driver_code" for priority drivers, even though login also stored
            // "driver_code" for them. A kind matching none of the three sends no request and shows
            // nothing.
            String userKind = SpUtils.getInstance(mContext).getString("user_kind", "");
            // 车队
            if (UserKindEnum.FLEET.value().equals(userKind)) {
                String code = SpUtils.getInstance(mContext).getString("fleet_code", "");
                // nPwdConfirm is passed as the new password; after the equality check above it
                // matches nPwd.
                modifyPwd(code, oPwd, nPwdConfirm);
            }
            // 司机
            else if (UserKindEnum.DRIVER.value().equals(userKind)) {
                String code = SpUtils.getInstance(mContext).getString("driver_code", "");
                modifyPwd(code, oPwd, nPwdConfirm);
            } else if (UserKindEnum.PRIORITY_DRIVER.value().equals(userKind)) {
                String code = SpUtils.getInstance(mContext).getString("priority_driver_code", "");
                modifyPwd(code, oPwd, nPwdConfirm);
            }
        });
    }

    private void modifyPwd(String username, String oldPassword, String newPassword) {
        Map params = new HashMap();
        params.put("username", username);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        // The token goes to changePwd as a separate argument; the body holds "username",
        // "oldPassword" and "newPassword".
        BaseTask<Boolean> task = new BaseTask<>(mContext, RetroFactory.getApiService().changePwd(params, AppUtils.getToken(this)), true);
        task.handleResponse(new BaseTask.ResponseListener<Boolean>() {
            // A failed change leaves the fields as typed and this screen open.
            @Override
            public void onFail() {
            }

            @Override
            public void onSuccess(Boolean result) {
                Toasty.success(mContext, getResources().getString(R.string.person_param_modify_pwd_success_tip_1)).show();
                // Hands over to AppUtils.logoutAndRemoveData right after the success toast; this
                // screen does nothing further.
                AppUtils.logoutAndRemoveData(ModifyPwdActivity.this);
            }
        });
    }

    public void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.titlebar, null);
        // The second argument is a mask: of home, title and custom, only custom stays on, so the
        // inflated titlebar replaces the default title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE
                        | ActionBar.DISPLAY_SHOW_CUSTOM);
        // MATCH_PARENT in both directions lets the custom view fill the whole bar.
        actionBar.setCustomView(customView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

        TextView title = customView.findViewById(R.id.tv_title);
        LinearLayout ll_back = customView
                .findViewById(R.id.ll_back);
        // 设置标题
        title.setText(getResources().getString(R.string.title_modify_pwd));
        // The back area only finishes this screen; nothing typed is kept.
        ll_back.setOnClickListener(v -> finish());
    }
}
