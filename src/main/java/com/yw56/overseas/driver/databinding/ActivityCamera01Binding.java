/*
 * Typed wrapper for the activity_camera01 layout: a LinearLayout root with a required Button
 * bt_take and a CameraView camera from the otaliastudios library. inflate builds the tree and
 * passes it to bind, which resolves both children in order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.otaliastudios.cameraview.CameraView;
import com.yw56.overseas.driver.R;

public final class ActivityCamera01Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btTake;

  @NonNull
  public final CameraView camera;

  private ActivityCamera01Binding(@NonNull LinearLayout rootView, @NonNull Button btTake,
      @NonNull CameraView camera) {
    this.rootView = rootView;
    this.btTake = btTake;
    this.camera = camera;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCamera01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCamera01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent still yields layout params; attaching is done separately and
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_camera01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCamera01Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before each lookup, so if bt_take is found but camera is not, the error
      // names camera.
      id = R.id.bt_take;
      Button btTake = ViewBindings.findChildViewById(rootView, id);
      if (btTake == null) {
        break missingId;
      }

      id = R.id.camera;
      CameraView camera = ViewBindings.findChildViewById(rootView, id);
      if (camera == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new ActivityCamera01Binding((LinearLayout) rootView, btTake, camera);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
