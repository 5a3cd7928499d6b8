/*
 * Typed wrapper for activity_delivery_fail: a LinearLayout root holding a LinearLayout ll_photo
 * and a RecyclerView rv_abnormal. The private constructor means instances come only from bind,
 * which inflate also ends in, so both fields are always non-null once built.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityDeliveryFailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPhoto;

  @NonNull
  public final RecyclerView rvAbnormal;

  private ActivityDeliveryFailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPhoto, @NonNull RecyclerView rvAbnormal) {
    this.rootView = rootView;
    this.llPhoto = llPhoto;
    this.rvAbnormal = rvAbnormal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; parent only lends layout params unless attachToParent is
    // true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.activity_delivery_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryFailBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single failure exit: whichever lookup returns null breaks out
    // with id naming it, ll_photo first, then rv_abnormal.
    missingId: {
      id = R.id.ll_photo;
      LinearLayout llPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llPhoto == null) {
        break missingId;
      }

      id = R.id.rv_abnormal;
      RecyclerView rvAbnormal = ViewBindings.findChildViewById(rootView, id);
      if (rvAbnormal == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException when bind is handed a view that is not a
      // LinearLayout.
      return new ActivityDeliveryFailBinding((LinearLayout) rootView, llPhoto, rvAbnormal);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
