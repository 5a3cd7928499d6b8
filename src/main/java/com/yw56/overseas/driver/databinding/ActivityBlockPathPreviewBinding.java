/*
 * Typed wrapper for the activity_block_path_preview layout, holding its LinearLayout root and a
 * required WebView with id map. The inflate overloads build the tree and delegate to bind, which
 * looks up the WebView and fails fast if it is absent.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityBlockPathPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView map;

  private ActivityBlockPathPreviewBinding(@NonNull LinearLayout rootView, @NonNull WebView map) {
    this.rootView = rootView;
    this.map = map;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBlockPathPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBlockPathPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and adds the view afterwards so layout params come from parent even when it is
    // not attached; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_block_path_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBlockPathPreviewBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, break leaves the block with id still holding the missing view's resource
    // id, which is turned into its name below.
    missingId: {
      id = R.id.map;
      WebView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      return new ActivityBlockPathPreviewBinding((LinearLayout) rootView, map);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
