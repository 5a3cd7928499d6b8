/*
 * Holds typed references to the eleven named views of activity_modify_pwd under a LinearLayout
 * root: three text fields, five images and three linear layouts. Construction goes through
 * inflate, which builds the view tree and calls bind, or through bind alone on an existing tree.
 * bind checks each id in field order and returns a holder only after all are found, so callers can
 * use every field without null checks. A missing id stops the process with a NullPointerException
 * naming that resource.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityModifyPwdBinding implements ViewBinding {
  /**
   * Private, and exposed only via getRoot, whose return type narrows ViewBinding's View to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etNewPwd;

  @NonNull
  public final EditText etNewPwdAffirm;

  @NonNull
  public final EditText etOldPwd;

  @NonNull
  public final ImageView ivEye;

  @NonNull
  public final ImageView ivEyeConfirm;

  @NonNull
  public final ImageView ivNewPwd;

  @NonNull
  public final ImageView ivNewPwdAffirm;

  @NonNull
  public final ImageView ivOldPwd;

  @NonNull
  public final LinearLayout llChangePwdOk;

  @NonNull
  public final LinearLayout llEye;

  @NonNull
  public final LinearLayout llEyeConfirm;

  private ActivityModifyPwdBinding(@NonNull LinearLayout rootView, @NonNull EditText etNewPwd,
      @NonNull EditText etNewPwdAffirm, @NonNull EditText etOldPwd, @NonNull ImageView ivEye,
      @NonNull ImageView ivEyeConfirm, @NonNull ImageView ivNewPwd,
      @NonNull ImageView ivNewPwdAffirm, @NonNull ImageView ivOldPwd,
      @NonNull LinearLayout llChangePwdOk, @NonNull LinearLayout llEye,
      @NonNull LinearLayout llEyeConfirm) {
    this.rootView = rootView;
    this.etNewPwd = etNewPwd;
    this.etNewPwdAffirm = etNewPwdAffirm;
    this.etOldPwd = etOldPwd;
    this.ivEye = ivEye;
    this.ivEyeConfirm = ivEyeConfirm;
    this.ivNewPwd = ivNewPwd;
    this.ivNewPwdAffirm = ivNewPwdAffirm;
    this.ivOldPwd = ivOldPwd;
    this.llChangePwdOk = llChangePwdOk;
    this.llEye = llEye;
    this.llEyeConfirm = llEyeConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the result is a standalone tree without
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPwdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the parent contributes only layout parameters. The addView
    // below attaches explicitly, which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_modify_pwd, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPwdBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Each lookup overwrites id before searching, which is how the failure path knows what was
      // missing. For example, if the layout lacked both et_old_pwd and ll_eye_confirm, the block
      // exits at et_old_pwd and ll_eye_confirm is never looked up.
      id = R.id.et_new_pwd;
      EditText etNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (etNewPwd == null) {
        break missingId;
      }

      id = R.id.et_new_pwd_affirm;
      EditText etNewPwdAffirm = ViewBindings.findChildViewById(rootView, id);
      if (etNewPwdAffirm == null) {
        break missingId;
      }

      id = R.id.et_old_pwd;
      EditText etOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (etOldPwd == null) {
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

      id = R.id.iv_new_pwd;
      ImageView ivNewPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPwd == null) {
        break missingId;
      }

      id = R.id.iv_new_pwd_affirm;
      ImageView ivNewPwdAffirm = ViewBindings.findChildViewById(rootView, id);
      if (ivNewPwdAffirm == null) {
        break missingId;
      }

      id = R.id.iv_old_pwd;
      ImageView ivOldPwd = ViewBindings.findChildViewById(rootView, id);
      if (ivOldPwd == null) {
        break missingId;
      }

      id = R.id.ll_change_pwd_ok;
      LinearLayout llChangePwdOk = ViewBindings.findChildViewById(rootView, id);
      if (llChangePwdOk == null) {
        break missingId;
      }

      id = R.id.ll_eye;
      LinearLayout llEye = ViewBindings.findChildViewById(rootView, id);
      if (llEye == null) {
        break missingId;
      }

      id = R.id.ll_eye_confirm;
      LinearLayout llEyeConfirm = ViewBindings.findChildViewById(rootView, id);
      if (llEyeConfirm == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded. The cast requires the inflated root to be
      // a LinearLayout, otherwise ClassCastException is thrown.
      return new ActivityModifyPwdBinding((LinearLayout) rootView, etNewPwd, etNewPwdAffirm,
          etOldPwd, ivEye, ivEyeConfirm, ivNewPwd, ivNewPwdAffirm, ivOldPwd, llChangePwdOk, llEye,
          llEyeConfirm);
    }
    // id is the last value assigned before the break, so the message names exactly the view whose
    // lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
