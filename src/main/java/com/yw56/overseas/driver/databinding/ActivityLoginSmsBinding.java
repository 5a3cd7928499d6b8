/*
 * Binds the activity_login_sms layout to seven typed view fields plus its ScrollView root. Both
 * inflate overloads end in bind, which can also be called on an existing tree. bind searches
 * beneath the root for each id in turn. It either returns a fully populated holder or throws a
 * NullPointerException naming the first id it could not find. Fields are final and assigned once
 * in the private constructor, so the references stay fixed for the holder's lifetime.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityLoginSmsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText etLoginPhone;

  @NonNull
  public final EditText etLoginSmsCode;

  /**
   * Typed as RelativeLayout. The lookup's generic result is cast to this type, so the layout
   * element must be a RelativeLayout or a subclass of it.
   */
  @NonNull
  public final RelativeLayout llGoLoginAccount;

  @NonNull
  public final LinearLayout loginOk;

  @NonNull
  public final TextView tvGoLoginAccount;

  @NonNull
  public final TextView tvGoRegister;

  @NonNull
  public final TextView tvSendSmsCode;

  private ActivityLoginSmsBinding(@NonNull ScrollView rootView, @NonNull EditText etLoginPhone,
      @NonNull EditText etLoginSmsCode, @NonNull RelativeLayout llGoLoginAccount,
      @NonNull LinearLayout loginOk, @NonNull TextView tvGoLoginAccount,
      @NonNull TextView tvGoRegister, @NonNull TextView tvSendSmsCode) {
    this.rootView = rootView;
    this.etLoginPhone = etLoginPhone;
    this.etLoginSmsCode = etLoginSmsCode;
    this.llGoLoginAccount = llGoLoginAccount;
    this.loginOk = loginOk;
    this.tvGoLoginAccount = tvGoLoginAccount;
    this.tvGoRegister = tvGoRegister;
    this.tvSendSmsCode = tvSendSmsCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and attach false, producing a detached tree with no
    // container-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so a given parent only informs layout parameters. Attaching
    // is done explicitly below and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginSmsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its resource name.
    int id;
    missingId: {
      // The order of these checks decides which id is reported. For example, with et_login_phone
      // present but both et_login_sms_code and tv_send_sms_code absent, the exception names
      // et_login_sms_code.
      id = R.id.et_login_phone;
      EditText etLoginPhone = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPhone == null) {
        break missingId;
      }

      id = R.id.et_login_sms_code;
      EditText etLoginSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (etLoginSmsCode == null) {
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

      id = R.id.tv_go_login_account;
      TextView tvGoLoginAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoLoginAccount == null) {
        break missingId;
      }

      id = R.id.tv_go_register;
      TextView tvGoRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvGoRegister == null) {
        break missingId;
      }

      id = R.id.tv_send_sms_code;
      TextView tvSendSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (tvSendSmsCode == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a ScrollView; any other root type throws
      // ClassCastException.
      return new ActivityLoginSmsBinding((ScrollView) rootView, etLoginPhone, etLoginSmsCode,
          llGoLoginAccount, loginOk, tvGoLoginAccount, tvGoRegister, tvSendSmsCode);
    }
    // Runs only after a break, with id naming the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
