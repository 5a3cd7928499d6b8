/*
 * Typed wrapper for the activity_block_path_preview01 layout, whose root must be a LinearLayout
 * and which exposes no child views. The inflate overloads build the view tree and hand it to bind,
 * which only checks for null and casts.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.yw56.overseas.driver.R;

public final class ActivityBlockPathPreview01Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityBlockPathPreview01Binding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockPathPreview01Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockPathPreview01Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent still supplies layout params, then attaches
    // by hand; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_block_path_preview01, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlockPathPreview01Binding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityBlockPathPreview01Binding((LinearLayout) rootView);
  }
}
