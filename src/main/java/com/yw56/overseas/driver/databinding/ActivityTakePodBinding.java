/*
 * Holds typed references to the views of R.layout.activity_take_pod, including a CameraX
 * PreviewView and a RecyclerView, under a RelativeLayout root. The inflate overloads build the
 * tree and hand its root to bind. bind checks eight child ids one after another and returns a
 * fully populated instance, or throws naming the first missing id, so no field can be null.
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
import androidx.camera.view.PreviewView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityTakePodBinding implements ViewBinding {
  /**
   * getRoot returns this typed as RelativeLayout, the same object bind received.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivCameraLight;

  @NonNull
  public final ImageView ivCameraSwitch;

  @NonNull
  public final ImageView ivCloseCamera;

  @NonNull
  public final ImageView ivTakePhoto;

  @NonNull
  public final LinearLayout llDone;

  /**
   * Only a reference is held; starting a camera preview on it is left to callers.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final TextView tvTitle;

  private ActivityTakePodBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivCameraLight,
      @NonNull ImageView ivCameraSwitch, @NonNull ImageView ivCloseCamera,
      @NonNull ImageView ivTakePhoto, @NonNull LinearLayout llDone,
      @NonNull PreviewView previewView, @NonNull RecyclerView rvPhoto, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCameraLight = ivCameraLight;
    this.ivCameraSwitch = ivCameraSwitch;
    this.ivCloseCamera = ivCloseCamera;
    this.ivTakePhoto = ivTakePhoto;
    this.llDone = llDone;
    this.previewView = previewView;
    this.rvPhoto = rvPhoto;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTakePodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTakePodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is created detached even when a parent is given, so the parent only shapes its
    // layout params; it is added only when attachToParent is true, which then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_take_pod, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTakePodBinding bind(@NonNull View rootView) {
    int id;
    // The block is exited early on the first failed lookup, skipping construction; the ids of
    // earlier found views are no longer in id because each step overwrites it.
    missingId: {
      id = R.id.iv_camera_light;
      ImageView ivCameraLight = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraLight == null) {
        break missingId;
      }

      id = R.id.iv_camera_switch;
      ImageView ivCameraSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraSwitch == null) {
        break missingId;
      }

      id = R.id.iv_close_camera;
      ImageView ivCloseCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseCamera == null) {
        break missingId;
      }

      id = R.id.iv_take_photo;
      ImageView ivTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivTakePhoto == null) {
        break missingId;
      }

      id = R.id.ll_done;
      LinearLayout llDone = ViewBindings.findChildViewById(rootView, id);
      if (llDone == null) {
        break missingId;
      }

      id = R.id.previewView;
      // The lookup uses R.id.previewView as written in the layout, so renaming that id there
      // changes this constant.
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rv_photo;
      RecyclerView rvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (rvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast without a check, so a layout whose root is not a RelativeLayout throws
      // ClassCastException here after all lookups succeed.
      return new ActivityTakePodBinding((RelativeLayout) rootView, ivCameraLight, ivCameraSwitch,
          ivCloseCamera, ivTakePhoto, llDone, previewView, rvPhoto, tvTitle);
    }
    // Example: with the first seven views present and tv_title absent, the thrown message names
    // that id in package:id/tv_title form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
