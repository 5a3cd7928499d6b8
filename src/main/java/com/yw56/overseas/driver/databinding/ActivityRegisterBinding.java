/*
 * Holds typed references to the register screen's views, so callers read fields instead of looking
 * up ids. Either inflate overload builds the view tree from R.layout.activity_register and passes
 * its root to bind. bind can also be called on a tree that was inflated elsewhere. It looks up ten
 * child views in a fixed order and throws with the name of the first id it cannot find. The
 * constructor is private, so every instance comes from bind, with all fields non-null and set
 * once.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows the interface's View to
   * ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etRegisterPhone;

  @NonNull
  public final EditText etRegisterPwd;

  @NonNull
  public final EditText etRegisterPwdConfirm;

  @NonNull
  public final EditText etRegisterSmsCode;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView ivEyeConfirm;

  @NonNull
  public final LinearLayout registerOk;

  @NonNull
  public final TextView tvGoLoginAccount;

  @NonNull
  public final TextView tvGoLoginSms;

  @NonNull
  public final TextView tvSendSmsCode;

  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull EditText etRegisterPhone,
      @NonNull EditText etRegisterPwd, @NonNull EditText etRegisterPwdConfirm,
      @NonNull EditText etRegisterSmsCode, @NonNull ImageView ivEye,
      @NonNull ImageView ivEyeConfirm, @NonNull LinearLayout registerOk,
      @NonNull TextView tvGoLoginAccount, @NonNull TextView tvGoLoginSms,
      @NonNull TextView tvSendSmsCode) {
    this.rootView = rootView;
    this.etRegisterPhone = etRegisterPhone;
    this.etRegisterPwd = etRegisterPwd;
    this.etRegisterPwdConfirm = etRegisterPwdConfirm;
    this.etRegisterSmsCode = etRegisterSmsCode;
    this.ivEye = ivEye;
    this.ivEyeConfirm = ivEyeConfirm;
    this.registerOk = registerOk;
    this.tvGoLoginAccount = tvGoLoginAccount;
    this.tvGoLoginSms = tvGoLoginSms;
    this.tvSendSmsCode = tvSendSmsCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here even when a parent is given lets the parent supply layout params while
    // the call still returns the layout root. Attaching is left to addView. When attachToParent is
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break from any step leaves id naming the
    // view that was not found, and one shared exit builds the error.
    missingId: {
      id = R.id.et_register_phone;
      // ViewBindings.findChildViewById searches only the root's descendants, not the root itself,
      // and returns null when none has the id.
      EditText etRegisterPhone = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPhone == null) {
        break missingId;
      }

      id = R.id.et_register_pwd;
      EditText etRegisterPwd = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPwd == null) {
        break missingId;
      }

      id = R.id.et_register_pwd_confirm;
      EditText etRegisterPwdConfirm = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterPwdConfirm == null) {
        break missingId;
      }

      id = R.id.et_register_sms_code;
      EditText etRegisterSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etRegisterSmsCode == null) {
        break missingId;
      }

      id = R.id.iv_eye;
      ImageView ivEye = ViewBindings.findChildViewById(rootView, id);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.iv_eye_confirm;
      ImageView ivEyeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivEyeConfirm == null) {
        break missingId;
      }

      id = R.id.register_ok;
      LinearLayout registerOk = ViewBindings.findChildViewById(rootView, id);
      if (registerOk == null) {
        break missingId;
      }

      id = R.id.tv_go_login_account;
      TextView tvGoLoginAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoLoginAccount == null) {
        break missingId;
      }

      id = R.id.tv_go_login_sms;
      TextView tvGoLoginSms = ViewBindings.findChildViewById(rootView, id);
      if (tvGoLoginSms == null) {
        break missingId;
      }

      id = R.id.tv_send_sms_code;
      TextView tvSendSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSmsCode == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ScrollView; any other root type throws
      // ClassCastException here instead.
      return new ActivityRegisterBinding((ScrollView) rootView, etRegisterPhone, etRegisterPwd,
          etRegisterPwdConfirm, etRegisterSmsCode, ivEye, ivEyeConfirm, registerOk,
          tvGoLoginAccount, tvGoLoginSms, tvSendSmsCode);
    }
    // Example: if the phone and password fields are found but et_register_pwd_confirm is not, id
    // still holds R.id.et_register_pwd_confirm, and the message ends with its full name in
    // package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
