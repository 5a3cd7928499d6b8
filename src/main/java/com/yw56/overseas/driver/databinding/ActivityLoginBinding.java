/*
 * Wraps the activity_login layout in a holder whose final public fields give typed access to
 * eleven named views: two text fields, four images, two linear layouts, a relative layout and two
 * text views. inflate builds the tree from the layout resource and passes its root to bind. bind
 * resolves each id in a fixed order and constructs the holder only once every lookup has
 * succeeded, so a holder never carries a null field. getRoot returns the ScrollView root.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Kept private and typed as ScrollView so that getRoot can return the exact root type rather
   * than a plain View.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etLoginAccount;

  @NonNull
  public final EditText etLoginPassword;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView ivLoginAccount;

  @NonNull
  public final ImageView ivLoginPwd;

  @NonNull
  public final ImageView ivTest;

  @NonNull
  public final LinearLayout llEye;

  /**
   * The field type must match the view class used in the layout. The generic lookup casts on
   * assignment, so a mismatch throws ClassCastException inside bind rather than returning null.
   */
  @NonNull
  public final RelativeLayout llGoLoginAccount;

  @NonNull
  public final LinearLayout loginOk;

  @NonNull
  public final TextView tvGoLoginSms;

  @NonNull
  public final TextView tvGoRegister;

  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull EditText etLoginAccount,
      @NonNull EditText etLoginPassword, @NonNull ImageView ivEye,
      @NonNull ImageView ivLoginAccount, @NonNull ImageView ivLoginPwd, @NonNull ImageView ivTest,
      @NonNull LinearLayout llEye, @NonNull RelativeLayout llGoLoginAccount,
      @NonNull LinearLayout loginOk, @NonNull TextView tvGoLoginSms,
      @NonNull TextView tvGoRegister) {
    this.rootView = rootView;
    this.etLoginAccount = etLoginAccount;
    this.etLoginPassword = etLoginPassword;
    this.ivEye = ivEye;
    this.ivLoginAccount = ivLoginAccount;
    this.ivLoginPwd = ivLoginPwd;
    this.ivTest = ivTest;
    this.llEye = llEye;
    this.llGoLoginAccount = llGoLoginAccount;
    this.loginOk = loginOk;
    this.tvGoLoginSms = tvGoLoginSms;
    this.tvGoRegister = tvGoRegister;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates without a parent. The root therefore gets no layout
    // parameters from a container and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent, when given, only informs layout parameters
    // and the explicit addView below attaches the view. Passing attachToParent true with a null
    // parent therefore throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookups run in a fixed order and only the first absent id is reported. For example, if
      // both iv_eye and ll_eye were missing, id would still hold iv_eye when the block exits, and
      // the message would name iv_eye.
      id = R.id.et_login_account;
      EditText etLoginAccount = ViewBindings.findChildViewById(rootView, id);
      if (etLoginAccount == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      EditText etLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.iv_eye;
      ImageView ivEye = ViewBindings.findChildViewById(rootView, id);
      if (ivEye == null) {
        break missingId;
      }

      id = R.id.iv_login_account;
      ImageView ivLoginAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginAccount == null) {
        break missingId;
      }

      id = R.id.iv_login_pwd;
      ImageView ivLoginPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginPwd == null) {
        break missingId;
      }

      id = R.id.iv_test;
      ImageView ivTest = ViewBindings.findChildViewById(rootView, id);
      if (ivTest == null) {
        break missingId;
      }

      id = R.id.ll_eye;
      LinearLayout llEye = ViewBindings.findChildViewById(rootView, id);
      if (llEye == null) {
        break missingId;
      }

      id = R.id.ll_go_login_account;
      RelativeLayout llGoLoginAccount = ViewBindings.findChildViewById(rootView, id);
      if (llGoLoginAccount == null) {
        break missingId;
      }

      id = R.id.login_ok;
      LinearLayout loginOk = ViewBindings.findChildViewById(rootView, id);
      if (loginOk == null) {
        break missingId;
      }

      id = R.id.tv_go_login_sms;
      TextView tvGoLoginSms = ViewBindings.findChildViewById(rootView, id);
      if (tvGoLoginSms == null) {
        break missingId;
      }

      id = R.id.tv_go_register;
      TextView tvGoRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvGoRegister == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The cast requires the layout root
      // to be a ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, etLoginAccount, etLoginPassword, ivEye,
          ivLoginAccount, ivLoginPwd, ivTest, llEye, llGoLoginAccount, loginOk, tvGoLoginSms,
          tvGoRegister);
    }
    // id still holds the value assigned just before the lookup that failed. getResourceName turns
    // it into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
