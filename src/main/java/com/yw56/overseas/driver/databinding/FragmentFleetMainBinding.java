/*
 * Wraps the fleet main screen layout, whose root is a LinearLayout, and exposes typed references
 * to three LinearLayout children. Either inflate overload builds the view tree and passes it to
 * bind; bind can also be called on a tree the caller already has. bind looks up each child by ID
 * in a fixed order and throws on the first one it cannot find, so a returned instance holds no
 * null views.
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

import com.yw56.overseas.driver.R;

public final class FragmentFleetMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDriverConfig;

  @NonNull
  public final LinearLayout llHistoryTask;

  @NonNull
  public final LinearLayout llTakeTask;

  private FragmentFleetMainBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDriverConfig, @NonNull LinearLayout llHistoryTask,
      @NonNull LinearLayout llTakeTask) {
    this.rootView = rootView;
    this.llDriverConfig = llDriverConfig;
    this.llHistoryTask = llHistoryTask;
    this.llTakeTask = llTakeTask;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFleetMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFleetMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the parent only supplies layout parameters for the root.
    // Attaching happens below and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_fleet_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFleetMainBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried, so after a break it names the first view not found. For example,
    // if ll_history_task is absent, the exception message ends with that entry's resource name.
    missingId: {
      id = R.id.ll_driver_config;
      LinearLayout llDriverConfig = ViewBindings.findChildViewById(rootView, id);
      if (llDriverConfig == null) {
        break missingId;
      }

      id = R.id.ll_history_task;
      LinearLayout llHistoryTask = ViewBindings.findChildViewById(rootView, id);
      if (llHistoryTask == null) {
        break missingId;
      }

      id = R.id.ll_take_task;
      LinearLayout llTakeTask = ViewBindings.findChildViewById(rootView, id);
      if (llTakeTask == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentFleetMainBinding((LinearLayout) rootView, llDriverConfig, llHistoryTask,
          llTakeTask);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
