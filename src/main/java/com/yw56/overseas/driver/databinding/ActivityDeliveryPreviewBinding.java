/*
 * Typed wrapper for activity_delivery_preview: under a LinearLayout root it holds a RecyclerView
 * rv_orders and three TextViews, tv_order_have_delivery, tv_order_not_delivery and tv_order_nums.
 * Both inflate overloads end in bind, which resolves the four children and throws a
 * NullPointerException naming the first missing one, so a returned binding never carries a null
 * field.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityDeliveryPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvOrders;

  @NonNull
  public final TextView tvOrderHaveDelivery;

  @NonNull
  public final TextView tvOrderNotDelivery;

  @NonNull
  public final TextView tvOrderNums;

  private ActivityDeliveryPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvOrders, @NonNull TextView tvOrderHaveDelivery,
      @NonNull TextView tvOrderNotDelivery, @NonNull TextView tvOrderNums) {
    this.rootView = rootView;
    this.rvOrders = rvOrders;
    this.tvOrderHaveDelivery = tvOrderHaveDelivery;
    this.tvOrderNotDelivery = tvOrderNotDelivery;
    this.tvOrderNums = tvOrderNums;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater; the root is inflated detached and then added
    // to parent only when the flag is set, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_delivery_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is rv_orders, tv_order_have_delivery, tv_order_not_delivery, tv_order_nums. For
    // example, if only tv_order_not_delivery is absent, the first two succeed, id is left at its
    // value, and the message names it.
    missingId: {
      id = R.id.rv_orders;
      RecyclerView rvOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvOrders == null) {
        break missingId;
      }

      id = R.id.tv_order_have_delivery;
      TextView tvOrderHaveDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderHaveDelivery == null) {
        break missingId;
      }

      id = R.id.tv_order_not_delivery;
      TextView tvOrderNotDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNotDelivery == null) {
        break missingId;
      }

      id = R.id.tv_order_nums;
      TextView tvOrderNums = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderNums == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the bound view is not a LinearLayout.
      return new ActivityDeliveryPreviewBinding((LinearLayout) rootView, rvOrders,
          tvOrderHaveDelivery, tvOrderNotDelivery, tvOrderNums);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
