/*
 * Binds the delivery failure photo item, a LinearLayout root holding two ImageViews, a
 * RelativeLayout, a nested RecyclerView rvPhotos and a TextView. inflate creates the tree and
 * passes it to bind, which resolves all five children in order and throws on the first missing
 * one. Callers then use the public fields, for example filling rvPhotos through its own adapter,
 * while getRoot returns the row itself.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ItemDeliveryFailPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final ImageView ivResultPhoto;

  @NonNull
  public final RelativeLayout rlResultPhoto;

  /**
   * A nested RecyclerView inside this item. The binding only finds it, and any adapter or layout
   * manager has to be set by the caller.
   */
  @NonNull
  public final RecyclerView rvPhotos;

  @NonNull
  public final TextView tvPhotoTips;

  private ItemDeliveryFailPhotoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDel,
      @NonNull ImageView ivResultPhoto, @NonNull RelativeLayout rlResultPhoto,
      @NonNull RecyclerView rvPhotos, @NonNull TextView tvPhotoTips) {
    this.rootView = rootView;
    this.ivDel = ivDel;
    this.ivResultPhoto = ivResultPhoto;
    this.rlResultPhoto = rlResultPhoto;
    this.rvPhotos = rvPhotos;
    this.tvPhotoTips = tvPhotoTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryFailPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeliveryFailPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done separately below and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_delivery_fail_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeliveryFailPhotoBinding bind(@NonNull View rootView) {
    int id;
    // iv_del is also used in the grid cell binding. Each lookup searches only under this rootView,
    // so the shared ID still resolves to this item's own view.
    missingId: {
      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      // iv_result_photo sits in the same item as rl_result_photo, and bind requires both.
      id = R.id.iv_result_photo;
      ImageView ivResultPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivResultPhoto == null) {
        break missingId;
      }

      id = R.id.rl_result_photo;
      RelativeLayout rlResultPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rlResultPhoto == null) {
        break missingId;
      }

      id = R.id.rv_photos;
      RecyclerView rvPhotos = ViewBindings.findChildViewById(rootView, id);
      if (rvPhotos == null) {
        break missingId;
      }

      id = R.id.tv_photo_tips;
      TextView tvPhotoTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoTips == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, and the argument order must match the constructor's
      // five child parameters.
      return new ItemDeliveryFailPhotoBinding((LinearLayout) rootView, ivDel, ivResultPhoto,
          rlResultPhoto, rvPhotos, tvPhotoTips);
    }
    // id holds the ID of the lookup that failed, so the message names, for example, rv_photos if
    // the nested list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
