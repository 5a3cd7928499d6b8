/*
 * Holds typed references to the views of R.layout.delivery_gv_filter_image under a RelativeLayout
 * root. The inflate overloads build the tree, optionally add it to a parent, and call bind. bind
 * looks up five child ids in order and constructs the instance only if all are found. Otherwise it
 * throws with the resource name of the first absent id.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class DeliveryGvFilterImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Looked up first in bind, so a layout lacking it reports fiv before any other id.
   */
  @NonNull
  public final ImageView fiv;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final LinearLayout llPhoto;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvPhotoIndex;

  private DeliveryGvFilterImageBinding(@NonNull RelativeLayout rootView, @NonNull ImageView fiv,
      @NonNull ImageView ivDel, @NonNull LinearLayout llPhoto, @NonNull TextView tvDuration,
      @NonNull TextView tvPhotoIndex) {
    this.rootView = rootView;
    this.fiv = fiv;
    this.ivDel = ivDel;
    this.llPhoto = llPhoto;
    this.tvDuration = tvDuration;
    this.tvPhotoIndex = tvPhotoIndex;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryGvFilterImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryGvFilterImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached so a given parent only supplies layout params; attaching needs
    // attachToParent true and a non-null parent.
    View root = inflater.inflate(R.layout.delivery_gv_filter_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryGvFilterImageBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so leaving the block early tells the shared error
    // path exactly which lookup failed.
    missingId: {
      id = R.id.fiv;
      ImageView fiv = ViewBindings.findChildViewById(rootView, id);
      if (fiv == null) {
        break missingId;
      }

      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.ll_photo;
      LinearLayout llPhoto = ViewBindings.findChildViewById(rootView, id);
      if (llPhoto == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_photo_index;
      TextView tvPhotoIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoIndex == null) {
        break missingId;
      }

      // The unchecked cast requires a RelativeLayout root; any other root type throws
      // ClassCastException here.
      return new DeliveryGvFilterImageBinding((RelativeLayout) rootView, fiv, ivDel, llPhoto,
          tvDuration, tvPhotoIndex);
    }
    // Example: with fiv and iv_del present but ll_photo missing, id holds R.id.ll_photo, and the
    // message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
