/*
 * Holds typed references to the R.layout.bottom_fleet_order_detail tree, a LinearLayout root that
 * doubles as bottomSheet. Four LinearLayout rows and ten TextViews sit under it. inflate creates
 * the tree and calls bind, which casts the root, then looks up the fourteen children one by one in
 * a fixed order. bind returns an instance only when every child exists, and otherwise throws
 * naming the first missing id. All fields are final and non-null.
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

public final class BottomFleetOrderDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; bind assigns it from the root instead of searching, since the root
   * itself is never among the children findChildViewById checks.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  /**
   * The ll fields are row containers held apart from the tv text fields inside them; callers get
   * each as its own reference.
   */
  @NonNull
  public final LinearLayout llDistance;

  @NonNull
  public final LinearLayout llLineMoney;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final LinearLayout llWeight;

  @NonNull
  public final TextView tvDeliveryBoxNo;

  @NonNull
  public final TextView tvDeliveryDriver;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvLineMoney;

  @NonNull
  public final TextView tvPackageNums;

  @NonNull
  public final TextView tvPickUpTime;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvWarehourseAddress;

  @NonNull
  public final TextView tvWarehourseAddressTip;

  @NonNull
  public final TextView tvWeight;

  private BottomFleetOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull LinearLayout llDistance,
      @NonNull LinearLayout llLineMoney, @NonNull LinearLayout llTime,
      @NonNull LinearLayout llWeight, @NonNull TextView tvDeliveryBoxNo,
      @NonNull TextView tvDeliveryDriver, @NonNull TextView tvDistance,
      @NonNull TextView tvLineMoney, @NonNull TextView tvPackageNums, @NonNull TextView tvPickUpTime,
      @NonNull TextView tvTime, @NonNull TextView tvWarehourseAddress,
      @NonNull TextView tvWarehourseAddressTip, @NonNull TextView tvWeight) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.llDistance = llDistance;
    this.llLineMoney = llLineMoney;
    this.llTime = llTime;
    this.llWeight = llWeight;
    this.tvDeliveryBoxNo = tvDeliveryBoxNo;
    this.tvDeliveryDriver = tvDeliveryDriver;
    this.tvDistance = tvDistance;
    this.tvLineMoney = tvLineMoney;
    this.tvPackageNums = tvPackageNums;
    this.tvPickUpTime = tvPickUpTime;
    this.tvTime = tvTime;
    this.tvWarehourseAddress = tvWarehourseAddress;
    this.tvWarehourseAddressTip = tvWarehourseAddressTip;
    this.tvWeight = tvWeight;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomFleetOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomFleetOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached even with a parent, so the parent only provides layout params. When
    // attachToParent is true the parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.bottom_fleet_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomFleetOrderDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The unchecked cast runs before the lookups, so a root that is not a LinearLayout throws
      // ClassCastException before any id is tested.
      LinearLayout bottomSheet = (LinearLayout) rootView;
      id = R.id.ll_distance;
      // findChildViewById returns null rather than throwing when no descendant has the id; the
      // null check turns that into a jump to the shared error path.
      LinearLayout llDistance = ViewBindings.findChildViewById(rootView, id);
      if (llDistance == null) {
        break missingId;
      }

      id = R.id.ll_line_money;
      LinearLayout llLineMoney = ViewBindings.findChildViewById(rootView, id);
      if (llLineMoney == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.ll_weight;
      LinearLayout llWeight = ViewBindings.findChildViewById(rootView, id);
      if (llWeight == null) {
        break missingId;
      }

      // From here the lookups move to the ten TextViews; their order only decides which id is
      // reported when several are absent.
      id = R.id.tv_delivery_box_no;
      TextView tvDeliveryBoxNo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryBoxNo == null) {
        break missingId;
      }

      id = R.id.tv_delivery_driver;
      TextView tvDeliveryDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryDriver == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_line_money;
      TextView tvLineMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvLineMoney == null) {
        break missingId;
      }

      id = R.id.tv_package_nums;
      TextView tvPackageNums = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageNums == null) {
        break missingId;
      }

      id = R.id.tv_pick_up_time;
      TextView tvPickUpTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpTime == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The id constants keep the layout's spelling, so these lookups match only while the layout
      // uses the same ids.
      id = R.id.tv_warehourse_address;
      TextView tvWarehourseAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvWarehourseAddress == null) {
        break missingId;
      }

      id = R.id.tv_warehourse_address_tip;
      TextView tvWarehourseAddressTip = ViewBindings.findChildViewById(rootView, id);
      if (tvWarehourseAddressTip == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      // rootView fills both the root and bottomSheet parameters, so getRoot and bottomSheet return
      // one view.
      return new BottomFleetOrderDetailBinding((LinearLayout) rootView, bottomSheet, llDistance,
          llLineMoney, llTime, llWeight, tvDeliveryBoxNo, tvDeliveryDriver, tvDistance, tvLineMoney,
          tvPackageNums, tvPickUpTime, tvTime, tvWarehourseAddress, tvWarehourseAddressTip,
          tvWeight);
    }
    // Example: if the four rows and the first eight TextViews are found but
    // tv_warehourse_address_tip is missing, the lookup for tv_weight never runs. id still holds
    // R.id.tv_warehourse_address_tip, so that is the name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
