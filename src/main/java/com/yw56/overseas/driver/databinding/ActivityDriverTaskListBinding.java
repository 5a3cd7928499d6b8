/*
 * Wraps the activity_driver_task_list layout, whose LinearLayout root holds one FrameLayout,
 * flOrderListMain. bind requires that child and throws NullPointerException naming
 * fl_order_list_main when it is absent. The inflate overloads inflate the layout and pass its root
 * to bind.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityDriverTaskListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout flOrderListMain;

  private ActivityDriverTaskListBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flOrderListMain) {
    this.rootView = rootView;
    this.flOrderListMain = flOrderListMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here. It is attached below only when
    // attachToParent is true, and a null parent with true throws there.
    View root = inflater.inflate(R.layout.activity_driver_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverTaskListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single required view, id can only be R.id.fl_order_list_main on the error path.
      id = R.id.fl_order_list_main;
      FrameLayout flOrderListMain = ViewBindings.findChildViewById(rootView, id);
      if (flOrderListMain == null) {
        break missingId;
      }

      // Throws ClassCastException if the bound root is not a LinearLayout.
      return new ActivityDriverTaskListBinding((LinearLayout) rootView, flOrderListMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
