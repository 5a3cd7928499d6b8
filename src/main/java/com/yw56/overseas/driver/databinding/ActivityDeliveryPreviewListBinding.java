/*
 * Typed wrapper for activity_delivery_preview_list, binding a CheckBox cb_fail, a RecyclerView
 * rv_driver_orders and a framework SearchView sv_package_no under a LinearLayout root. inflate
 * builds the tree and delegates to bind, which fetches the three children in that order and only
 * constructs the binding when all are found.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityDeliveryPreviewListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbFail;

  @NonNull
  public final RecyclerView rvDriverOrders;

  @NonNull
  public final SearchView svPackageNo;

  private ActivityDeliveryPreviewListBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbFail, @NonNull RecyclerView rvDriverOrders,
      @NonNull SearchView svPackageNo) {
    this.rootView = rootView;
    this.cbFail = cbFail;
    this.rvDriverOrders = rvDriverOrders;
    this.svPackageNo = svPackageNo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryPreviewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryPreviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so parent can still provide layout params; attachment follows
    // separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_delivery_preview_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryPreviewListBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks out of this block with id left on the missing view, so the thrown
    // message identifies exactly which of the three ids the layout lacks.
    missingId: {
      id = R.id.cb_fail;
      CheckBox cbFail = ViewBindings.findChildViewById(rootView, id);
      if (cbFail == null) {
        break missingId;
      }

      id = R.id.rv_driver_orders;
      RecyclerView rvDriverOrders = ViewBindings.findChildViewById(rootView, id);
      if (rvDriverOrders == null) {
        break missingId;
      }

      id = R.id.sv_package_no;
      SearchView svPackageNo = ViewBindings.findChildViewById(rootView, id);
      if (svPackageNo == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the view given to bind is not a
      // LinearLayout.
      return new ActivityDeliveryPreviewListBinding((LinearLayout) rootView, cbFail,
          rvDriverOrders, svPackageNo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
