/*
 * Typed wrapper for activity_delivery_detail: a LinearLayout root, three LinearLayouts ll_phone,
 * ll_reach and ll_send_sms, and a SlideView sv_reach from the app's own slider package. Callers
 * use inflate to create the tree or bind for an existing one; both end in the same lookup
 * sequence, so every bound instance holds four non-null child views.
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
import com.yw56.overseas.driver.element.slider.SlideView;

public final class ActivityDeliveryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final LinearLayout llReach;

  @NonNull
  public final LinearLayout llSendSms;

  @NonNull
  public final SlideView svReach;

  private ActivityDeliveryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhone, @NonNull LinearLayout llReach,
      @NonNull LinearLayout llSendSms, @NonNull SlideView svReach) {
    this.rootView = rootView;
    this.llPhone = llPhone;
    this.llReach = llReach;
    this.llSendSms = llSendSms;
    this.svReach = svReach;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation; when attachToParent is true the root is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_delivery_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: ll_phone, ll_reach, ll_send_sms, sv_reach. The first null
    // breaks out with id still set to that view, e.g. a missing sv_reach yields its resource name
    // in the message.
    missingId: {
      id = R.id.ll_phone;
      LinearLayout llPhone = ViewBindings.findChildViewById(rootView, id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.ll_reach;
      LinearLayout llReach = ViewBindings.findChildViewById(rootView, id);
      if (llReach == null) {
        break missingId;
      }

      id = R.id.ll_send_sms;
      LinearLayout llSendSms = ViewBindings.findChildViewById(rootView, id);
      if (llSendSms == null) {
        break missingId;
      }

      id = R.id.sv_reach;
      SlideView svReach = ViewBindings.findChildViewById(rootView, id);
      if (svReach == null) {
        break missingId;
      }

      return new ActivityDeliveryDetailBinding((LinearLayout) rootView, llPhone, llReach, llSendSms,
          svReach);
    }
    // getResourceName gives the full package:type/entry name, used as the exception detail.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
