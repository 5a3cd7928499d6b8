/*
 * Binds the R.layout.dialog_send_sms layout, a LinearLayout root with four LinearLayout children
 * found by R.id.ll_cancel, ll_sms_0, ll_sms_1 and ll_sms_2. Callers get an instance either from an
 * inflate method, which inflates the layout and passes its root to bind, or by calling bind on a
 * root they already hold. bind checks the four ids in that order and throws NullPointerException
 * naming the first one absent.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class DialogSendSmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llCancel;

  /**
   * llSms0, llSms1 and llSms2 map to ids ll_sms_0, ll_sms_1 and ll_sms_2 respectively; the field
   * names drop the underscore before the digit, and nothing here groups the three into a list.
   */
  @NonNull
  public final LinearLayout llSms0;

  @NonNull
  public final LinearLayout llSms1;

  @NonNull
  public final LinearLayout llSms2;

  private DialogSendSmsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llCancel,
      @NonNull LinearLayout llSms0, @NonNull LinearLayout llSms1, @NonNull LinearLayout llSms2) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.llSms0 = llSms0;
    this.llSms1 = llSms1;
    this.llSms2 = llSms2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendSmsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the returned root is not attached anywhere and
    // the addView branch is skipped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendSmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_send_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendSmsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      id = R.id.ll_cancel;
      LinearLayout llCancel = ViewBindings.findChildViewById(rootView, id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.ll_sms_0;
      LinearLayout llSms0 = ViewBindings.findChildViewById(rootView, id);
      if (llSms0 == null) {
        break missingId;
      }

      id = R.id.ll_sms_1;
      LinearLayout llSms1 = ViewBindings.findChildViewById(rootView, id);
      if (llSms1 == null) {
        break missingId;
      }

      id = R.id.ll_sms_2;
      LinearLayout llSms2 = ViewBindings.findChildViewById(rootView, id);
      if (llSms2 == null) {
        break missingId;
      }

      // Built only after all four lookups succeed, so every field of the result is non-null.
      return new DialogSendSmsBinding((LinearLayout) rootView, llCancel, llSms0, llSms1, llSms2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
