/*
 * Wraps the activity_fleet_order_history_list layout: a LinearLayout root with a date row, a date
 * text, a SearchView for a driver code, a plain RecyclerView for driver codes and an XRecyclerView
 * for history orders. bind resolves the five children in field order and builds the binding only
 * when all exist; otherwise it throws NullPointerException naming the first missing one. Both
 * inflate overloads inflate the layout and hand its root to bind.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;

public final class ActivityFleetOrderHistoryListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llHistoryDate;

  @NonNull
  public final RecyclerView rvDirverCode;

  /**
   * The history list is held as the library's XRecyclerView type, so the view with ID
   * rv_history_orders must be that class for the assignment in bind to succeed.
   */
  @NonNull
  public final XRecyclerView rvHistoryOrders;

  /**
   * This is the platform android.widget.SearchView, not the AppCompat one, so the layout's view
   * must be of this class.
   */
  @NonNull
  public final SearchView svDriverCode;

  @NonNull
  public final TextView tvDateTime;

  private ActivityFleetOrderHistoryListBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llHistoryDate, @NonNull RecyclerView rvDirverCode,
      @NonNull XRecyclerView rvHistoryOrders, @NonNull SearchView svDriverCode,
      @NonNull TextView tvDateTime) {
    this.rootView = rootView;
    this.llHistoryDate = llHistoryDate;
    this.rvDirverCode = rvDirverCode;
    this.rvHistoryOrders = rvHistoryOrders;
    this.svDriverCode = svDriverCode;
    this.tvDateTime = tvDateTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFleetOrderHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFleetOrderHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fleet_order_history_list, parent, false);
    // With attachToParent true the root is added as the parent's last child; a null parent throws
    // NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFleetOrderHistoryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_history_date;
      LinearLayout llHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryDate == null) {
        break missingId;
      }

      id = R.id.rv_dirver_code;
      RecyclerView rvDirverCode = ViewBindings.findChildViewById(rootView, id);
      if (rvDirverCode == null) {
        break missingId;
      }

      id = R.id.rv_history_orders;
      XRecyclerView rvHistoryOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryOrders == null) {
        break missingId;
      }

      id = R.id.sv_driver_code;
      SearchView svDriverCode = ViewBindings.findChildViewById(rootView, id);
      if (svDriverCode == null) {
        break missingId;
      }

      id = R.id.tv_date_time;
      TextView tvDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDateTime == null) {
        break missingId;
      }

      return new ActivityFleetOrderHistoryListBinding((LinearLayout) rootView, llHistoryDate,
          rvDirverCode, rvHistoryOrders, svDriverCode, tvDateTime);
    }
    // Reached only through a break, so id holds the first of the five IDs whose lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
