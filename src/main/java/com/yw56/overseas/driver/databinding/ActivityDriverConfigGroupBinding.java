/*
 * Wraps the activity_driver_config_group layout: a LinearLayout root with a check image, two
 * check-row LinearLayouts and a group RecyclerView. bind resolves the four children in order and
 * either returns a binding holding them all or throws NullPointerException naming the first one
 * absent. The inflate overloads inflate the layout and hand its root to bind.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

/**
 * The constructor is private and only bind calls it, after null checks, so every public field is
 * non-null for the life of the object.
 */
public final class ActivityDriverConfigGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final LinearLayout llCheckConfig;

  @NonNull
  public final RecyclerView rvGroup;

  private ActivityDriverConfigGroupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCheck, @NonNull LinearLayout llCheck,
      @NonNull LinearLayout llCheckConfig, @NonNull RecyclerView rvGroup) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.llCheck = llCheck;
    this.llCheckConfig = llCheckConfig;
    this.rvGroup = rvGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverConfigGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverConfigGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_driver_config_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverConfigGroupBinding bind(@NonNull View rootView) {
    int id;
    // A missing iv_check breaks out at once with id still R.id.iv_check, so the later lookups are
    // skipped and that name is reported.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ll_check;
      LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
      if (llCheck == null) {
        break missingId;
      }

      id = R.id.ll_check_config;
      LinearLayout llCheckConfig = ViewBindings.findChildViewById(rootView, id);
      if (llCheckConfig == null) {
        break missingId;
      }

      id = R.id.rv_group;
      RecyclerView rvGroup = ViewBindings.findChildViewById(rootView, id);
      if (rvGroup == null) {
        break missingId;
      }

      return new ActivityDriverConfigGroupBinding((LinearLayout) rootView, ivCheck, llCheck,
          llCheckConfig, rvGroup);
    }
    // getResourceName maps the numeric ID back to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
