/*
 * Binds the block summary list item, a LinearLayout root with three LinearLayouts, a SlideView and
 * four TextViews. Either inflate overload creates the item and hands it to bind, which checks each
 * child in declaration order before building the binding. Because the constructor is private and
 * bind rejects missing views, every public field of a returned instance refers to a live child of
 * getRoot().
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
import com.yw56.overseas.driver.element.slider.SlideView;

public final class ItemBlockSummarizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRouteInfo;

  @NonNull
  public final LinearLayout llShowPath;

  @NonNull
  public final LinearLayout llStartScan;

  /**
   * Typed as the app's own SlideView. The view registered under sv_start_scan must be that class
   * or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SlideView svStartScan;

  @NonNull
  public final TextView tvBlockNo;

  @NonNull
  public final TextView tvLineDistance;

  @NonNull
  public final TextView tvLineTime;

  @NonNull
  public final TextView tvPackageCount;

  /**
   * Eight child references plus the root; bind passes them in this same positional order.
   */
  private ItemBlockSummarizeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRouteInfo, @NonNull LinearLayout llShowPath,
      @NonNull LinearLayout llStartScan, @NonNull SlideView svStartScan, @NonNull TextView tvBlockNo,
      @NonNull TextView tvLineDistance, @NonNull TextView tvLineTime,
      @NonNull TextView tvPackageCount) {
    this.rootView = rootView;
    this.llRouteInfo = llRouteInfo;
    this.llShowPath = llShowPath;
    this.llStartScan = llStartScan;
    this.svStartScan = svStartScan;
    this.tvBlockNo = tvBlockNo;
    this.tvLineDistance = tvLineDistance;
    this.tvLineTime = tvLineTime;
    this.tvPackageCount = tvPackageCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBlockSummarizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBlockSummarizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // For list rows the parent is normally the RecyclerView, passed with attachToParent false;
    // passing true would add the row here and could clash with the list's own attaching.
    View root = inflater.inflate(R.layout.item_block_summarize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBlockSummarizeBinding bind(@NonNull View rootView) {
    int id;
    // Each step overwrites id before its lookup, so when a break leaves the block, id always holds
    // the ID whose lookup returned null.
    missingId: {
      id = R.id.ll_route_info;
      LinearLayout llRouteInfo = ViewBindings.findChildViewById(rootView, id);
      if (llRouteInfo == null) {
        break missingId;
      }

      id = R.id.ll_show_path;
      LinearLayout llShowPath = ViewBindings.findChildViewById(rootView, id);
      if (llShowPath == null) {
        break missingId;
      }

      id = R.id.ll_start_scan;
      LinearLayout llStartScan = ViewBindings.findChildViewById(rootView, id);
      if (llStartScan == null) {
        break missingId;
      }

      // sv_start_scan and ll_start_scan are separate IDs, and both must be present in the layout
      // for bind to succeed.
      id = R.id.sv_start_scan;
      SlideView svStartScan = ViewBindings.findChildViewById(rootView, id);
      if (svStartScan == null) {
        break missingId;
      }

      id = R.id.tv_block_no;
      TextView tvBlockNo = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockNo == null) {
        break missingId;
      }

      id = R.id.tv_line_distance;
      TextView tvLineDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvLineDistance == null) {
        break missingId;
      }

      id = R.id.tv_line_time;
      TextView tvLineTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLineTime == null) {
        break missingId;
      }

      id = R.id.tv_package_count;
      TextView tvPackageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageCount == null) {
        break missingId;
      }

      // The constructor arguments follow the field order. The four TextViews are interchangeable
      // by type, so their order is the only thing tying each to its ID.
      return new ItemBlockSummarizeBinding((LinearLayout) rootView, llRouteInfo, llShowPath,
          llStartScan, svStartScan, tvBlockNo, tvLineDistance, tvLineTime, tvPackageCount);
    }
    // This is reached only through a break, and getResourceName turns the numeric id into its
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
