/*
 * Wraps the activity_fleet_order_done layout: a LinearLayout root holding a take-order row and
 * five TextViews for a driver number, pickup address, pickup time and two address tips. bind looks
 * up all six children in field order and builds the binding only when each is found. On the first
 * miss it stops and throws NullPointerException with that view's resource name. The inflate
 * overloads inflate the layout without letting the inflater attach it and then call bind, so bind
 * always searches from the layout's own root.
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

public final class ActivityFleetOrderDoneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTakeOrder;

  @NonNull
  public final TextView tvDriverNo;

  @NonNull
  public final TextView tvDriverPickAddress;

  @NonNull
  public final TextView tvDriverPickTime;

  @NonNull
  public final TextView tvTakeOrderDoneAddressTip1;

  @NonNull
  public final TextView tvTakeOrderDoneAddressTip2;

  /**
   * Takes the six children in the same order bind finds them. Five of the parameters share the
   * TextView type, so the argument order in bind is all that ties each label field to its ID.
   */
  private ActivityFleetOrderDoneBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llTakeOrder, @NonNull TextView tvDriverNo,
      @NonNull TextView tvDriverPickAddress, @NonNull TextView tvDriverPickTime,
      @NonNull TextView tvTakeOrderDoneAddressTip1,
      @NonNull TextView tvTakeOrderDoneAddressTip2) {
    this.rootView = rootView;
    this.llTakeOrder = llTakeOrder;
    this.tvDriverNo = tvDriverNo;
    this.tvDriverPickAddress = tvDriverPickAddress;
    this.tvDriverPickTime = tvDriverPickTime;
    this.tvTakeOrderDoneAddressTip1 = tvTakeOrderDoneAddressTip1;
    this.tvTakeOrderDoneAddressTip2 = tvTakeOrderDoneAddressTip2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFleetOrderDoneBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root is left detached, with no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFleetOrderDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fleet_order_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFleetOrderDoneBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block serves as a single exit for all six failures. For example, if
    // tv_driver_pick_time is missing, the first three lookups succeed and id becomes
    // R.id.tv_driver_pick_time. The break then skips the two tip lookups and that name is
    // reported.
    missingId: {
      id = R.id.ll_take_order;
      LinearLayout llTakeOrder = ViewBindings.findChildViewById(rootView, id);
      if (llTakeOrder == null) {
        break missingId;
      }

      id = R.id.tv_driver_no;
      TextView tvDriverNo = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverNo == null) {
        break missingId;
      }

      id = R.id.tv_driver_pick_address;
      TextView tvDriverPickAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverPickAddress == null) {
        break missingId;
      }

      id = R.id.tv_driver_pick_time;
      TextView tvDriverPickTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverPickTime == null) {
        break missingId;
      }

      id = R.id.tv_take_order_done_address_tip1;
      TextView tvTakeOrderDoneAddressTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeOrderDoneAddressTip1 == null) {
        break missingId;
      }

      id = R.id.tv_take_order_done_address_tip2;
      TextView tvTakeOrderDoneAddressTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTakeOrderDoneAddressTip2 == null) {
        break missingId;
      }

      return new ActivityFleetOrderDoneBinding((LinearLayout) rootView, llTakeOrder, tvDriverNo,
          tvDriverPickAddress, tvDriverPickTime, tvTakeOrderDoneAddressTip1,
          tvTakeOrderDoneAddressTip2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
