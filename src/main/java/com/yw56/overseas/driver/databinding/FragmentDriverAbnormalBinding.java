/*
 * Binds the R.layout.fragment_driver_abnormal layout, a LinearLayout root holding one
 * XRecyclerView found by R.id.rv_abnormal. Both inflate methods end in bind, which checks that
 * single id and is the only way to construct the binding.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yw56.overseas.driver.R;

public final class FragmentDriverAbnormalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XRecyclerView rvAbnormal;

  private FragmentDriverAbnormalBinding(@NonNull LinearLayout rootView,
      @NonNull XRecyclerView rvAbnormal) {
    this.rootView = rootView;
    this.rvAbnormal = rvAbnormal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverAbnormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverAbnormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_driver_abnormal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverAbnormalBinding bind(@NonNull View rootView) {
    // With only one view to find, the lookup and the failure path sit inline instead of in a
    // labeled block; a missing rv_abnormal throws NullPointerException whose message holds the
    // full resource name from getResourceName.
    int id = R.id.rv_abnormal;
    XRecyclerView rvAbnormal = ViewBindings.findChildViewById(rootView, id);
    if (rvAbnormal == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new FragmentDriverAbnormalBinding((LinearLayout) rootView, rvAbnormal);
  }
}
