/*
 * Binds the R.layout.fragment_driver_not_delivery layout: a RelativeLayout root with an ImageView
 * found by R.id.iv_delivery_report and an XRecyclerView found by R.id.rv_not_delivery. inflate
 * produces the root, optionally adds it to a parent, and passes it to bind; bind resolves the two
 * ids in order and constructs the binding only when both exist.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;

public final class FragmentDriverNotDeliveryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivDeliveryReport;

  @NonNull
  public final XRecyclerView rvNotDelivery;

  private FragmentDriverNotDeliveryBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivDeliveryReport, @NonNull XRecyclerView rvNotDelivery) {
    this.rootView = rootView;
    this.ivDeliveryReport = ivDeliveryReport;
    this.rvNotDelivery = rvNotDelivery;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverNotDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverNotDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_driver_not_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverNotDeliveryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // A failed lookup breaks out with id still holding that view's id, so a layout lacking
    // rv_not_delivery reports rv_not_delivery, not iv_delivery_report.
    missingId: {
      id = R.id.iv_delivery_report;
      ImageView ivDeliveryReport = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryReport == null) {
        break missingId;
      }

      id = R.id.rv_not_delivery;
      XRecyclerView rvNotDelivery = ViewBindings.findChildViewById(rootView, id);
      if (rvNotDelivery == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new FragmentDriverNotDeliveryBinding((RelativeLayout) rootView, ivDeliveryReport,
          rvNotDelivery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
