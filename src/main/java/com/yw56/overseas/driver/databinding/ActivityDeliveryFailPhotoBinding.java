/*
 * Typed wrapper for activity_delivery_fail_photo, binding a LinearLayout ll_done and a
 * RecyclerView rv_photo beneath a LinearLayout root. inflate produces the tree and calls bind;
 * bind can also wrap a view inflated elsewhere, provided both ids are present.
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

public final class ActivityDeliveryFailPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llDone;

  @NonNull
  public final RecyclerView rvPhoto;

  private ActivityDeliveryFailPhotoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDone, @NonNull RecyclerView rvPhoto) {
    this.rootView = rootView;
    this.llDone = llDone;
    this.rvPhoto = rvPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeliveryFailPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeliveryFailPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand only when attachToParent is true, so layout
    // params still come from parent and a null parent then fails.
    View root = inflater.inflate(R.layout.activity_delivery_fail_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeliveryFailPhotoBinding bind(@NonNull View rootView) {
    int id;
    // ll_done is checked before rv_photo; if both are missing, the exception names only ll_done.
    missingId: {
      id = R.id.ll_done;
      LinearLayout llDone = ViewBindings.findChildViewById(rootView, id);
      if (llDone == null) {
        break missingId;
      }

      id = R.id.rv_photo;
      RecyclerView rvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rvPhoto == null) {
        break missingId;
      }

      return new ActivityDeliveryFailPhotoBinding((LinearLayout) rootView, llDone, rvPhoto);
    }
    // Only reached through a break; getResourceName turns the stored id into a readable name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
