/*
 * Wraps the activity_fleet_order_detail layout: a LinearLayout root with a back image, a back row,
 * a take-order row and a SlideView from the app's own slider package. bind resolves these four
 * children in order and returns a binding holding them, or throws NullPointerException naming the
 * first one absent. The inflate overloads inflate the layout and pass its root to bind.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.element.slider.SlideView;

public final class ActivityFleetOrderDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageBack;

  @NonNull
  public final LinearLayout llBack;

  @NonNull
  public final LinearLayout llTakeOrder;

  @NonNull
  public final SlideView slideView;

  private ActivityFleetOrderDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageBack, @NonNull LinearLayout llBack,
      @NonNull LinearLayout llTakeOrder, @NonNull SlideView slideView) {
    this.rootView = rootView;
    this.imageBack = imageBack;
    this.llBack = llBack;
    this.llTakeOrder = llTakeOrder;
    this.slideView = slideView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFleetOrderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFleetOrderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false here keeps the return value as the inflated root, while a passed parent
    // still lets its layout params apply.
    View root = inflater.inflate(R.layout.activity_fleet_order_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFleetOrderDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.image_back;
      ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
      if (imageBack == null) {
        break missingId;
      }

      id = R.id.ll_back;
      LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
      if (llBack == null) {
        break missingId;
      }

      id = R.id.ll_take_order;
      LinearLayout llTakeOrder = ViewBindings.findChildViewById(rootView, id);
      if (llTakeOrder == null) {
        break missingId;
      }

      id = R.id.slideView;
      // The generic lookup is cast to SlideView on assignment, so a view with this ID of another
      // class throws ClassCastException here.
      SlideView slideView = ViewBindings.findChildViewById(rootView, id);
      if (slideView == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null; a root that is not a LinearLayout
      // fails on the cast.
      return new ActivityFleetOrderDetailBinding((LinearLayout) rootView, imageBack, llBack,
          llTakeOrder, slideView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
