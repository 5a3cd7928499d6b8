/*
 * Typed wrapper for activity_delivery_report, whose LinearLayout root contains one required
 * XRecyclerView, rv_delivery_report, from the jcodecraeer library. inflate creates the tree and
 * passes it to bind, which looks up that list and throws if it is missing.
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

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;

public final class ActivityDeliveryReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XRecyclerView rvDeliveryReport;

  private ActivityDeliveryReportBinding(@NonNull LinearLayout rootView,
      @NonNull XRecyclerView rvDeliveryReport) {
    this.rootView = rootView;
    this.rvDeliveryReport = rvDeliveryReport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached and added to parent afterwards only when attachToParent is
    // true; a null parent with that flag fails at addView.
    View root = inflater.inflate(R.layout.activity_delivery_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryReportBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means rv_delivery_report is absent, and its
    // resource name becomes the exception message.
    missingId: {
      id = R.id.rv_delivery_report;
      XRecyclerView rvDeliveryReport = ViewBindings.findChildViewById(rootView, id);
      if (rvDeliveryReport == null) {
        break missingId;
      }

      return new ActivityDeliveryReportBinding((LinearLayout) rootView, rvDeliveryReport);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
