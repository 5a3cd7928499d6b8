/*
 * Typed wrapper for activity_delivery_done, exposing a LinearLayout ll_take_order and a TextView
 * tv_order_info under a LinearLayout root. inflate creates the tree and forwards it to bind, which
 * resolves both views or throws a NullPointerException naming the missing one.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityDeliveryDoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTakeOrder;

  @NonNull
  public final TextView tvOrderInfo;

  private ActivityDeliveryDoneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llTakeOrder, @NonNull TextView tvOrderInfo) {
    this.rootView = rootView;
    this.llTakeOrder = llTakeOrder;
    this.tvOrderInfo = tvOrderInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so parent still supplies layout params; the root is added
    // to parent only when asked, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_delivery_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryDoneBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a break keeps that id, so if ll_take_order exists but
    // tv_order_info does not, the message names tv_order_info.
    missingId: {
      id = R.id.ll_take_order;
      LinearLayout llTakeOrder = ViewBindings.findChildViewById(rootView, id);
      if (llTakeOrder == null) {
        break missingId;
      }

      id = R.id.tv_order_info;
      TextView tvOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderInfo == null) {
        break missingId;
      }

      return new ActivityDeliveryDoneBinding((LinearLayout) rootView, llTakeOrder, tvOrderInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
