/*
 * Binds activity_pick_up, giving typed access to a ZBarView, an ImageView, three LinearLayouts, a
 * RecyclerView and three TextViews under a LinearLayout root. inflate builds the tree and forwards
 * its root to bind. bind resolves each id in sequence and stops at the first absent one with a
 * NullPointerException carrying its resource name. The returned holder only stores references; it
 * does not configure the scanner view, the list or any text.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.yw56.overseas.driver.R;

public final class ActivityPickUpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared with the ZBarView type from the imported qrcode library. The lookup casts to this
   * type, so the layout element must be that class or a subclass.
   */
  @NonNull
  public final ZBarView driverScan;

  @NonNull
  public final ImageView ivCtrl;

  @NonNull
  public final LinearLayout llCtrl;

  @NonNull
  public final LinearLayout llPickUpShow;

  @NonNull
  public final LinearLayout llScanSuccessTip;

  /**
   * A plain androidx RecyclerView. The holder attaches no adapter or layout manager, so the caller
   * must supply both.
   */
  @NonNull
  public final RecyclerView rvBags;

  @NonNull
  public final TextView tvScanInfo;

  @NonNull
  public final TextView tvScanObjTip;

  @NonNull
  public final TextView tvTips;

  private ActivityPickUpBinding(@NonNull LinearLayout rootView, @NonNull ZBarView driverScan,
      @NonNull ImageView ivCtrl, @NonNull LinearLayout llCtrl, @NonNull LinearLayout llPickUpShow,
      @NonNull LinearLayout llScanSuccessTip, @NonNull RecyclerView rvBags,
      @NonNull TextView tvScanInfo, @NonNull TextView tvScanObjTip, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.driverScan = driverScan;
    this.ivCtrl = ivCtrl;
    this.llCtrl = llCtrl;
    this.llPickUpShow = llPickUpShow;
    this.llScanSuccessTip = llScanSuccessTip;
    this.rvBags = rvBags;
    this.tvScanInfo = tvScanInfo;
    this.tvScanObjTip = tvScanObjTip;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickUpBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attach false, yielding a detached tree that has no
    // container layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. A supplied parent only shapes layout parameters, and attaching
    // happens through the addView call that follows.
    View root = inflater.inflate(R.layout.activity_pick_up, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickUpBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Checks run in field order and the first failure ends them. For example, if rv_bags and
      // tv_tips were both absent, the exception names rv_bags and tv_tips is not searched.
      id = R.id.driver_scan;
      ZBarView driverScan = ViewBindings.findChildViewById(rootView, id);
      if (driverScan == null) {
        break missingId;
      }

      id = R.id.iv_ctrl;
      ImageView ivCtrl = ViewBindings.findChildViewById(rootView, id);
      if (ivCtrl == null) {
        break missingId;
      }

      id = R.id.ll_ctrl;
      LinearLayout llCtrl = ViewBindings.findChildViewById(rootView, id);
      if (llCtrl == null) {
        break missingId;
      }

      id = R.id.ll_pick_up_show;
      LinearLayout llPickUpShow = ViewBindings.findChildViewById(rootView, id);
      if (llPickUpShow == null) {
        break missingId;
      }

      id = R.id.ll_scan_success_tip;
      LinearLayout llScanSuccessTip = ViewBindings.findChildViewById(rootView, id);
      if (llScanSuccessTip == null) {
        break missingId;
      }

      id = R.id.rv_bags;
      RecyclerView rvBags = ViewBindings.findChildViewById(rootView, id);
      if (rvBags == null) {
        break missingId;
      }

      id = R.id.tv_scan_info;
      TextView tvScanInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScanInfo == null) {
        break missingId;
      }

      id = R.id.tv_scan_obj_tip;
      TextView tvScanObjTip = ViewBindings.findChildViewById(rootView, id);
      if (tvScanObjTip == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast presumes a LinearLayout root element; any other root throws ClassCastException.
      return new ActivityPickUpBinding((LinearLayout) rootView, driverScan, ivCtrl, llCtrl,
          llPickUpShow, llScanSuccessTip, rvBags, tvScanInfo, tvScanObjTip, tvTips);
    }
    // id names the lookup that returned null, and getResourceName expands it to its
    // package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
