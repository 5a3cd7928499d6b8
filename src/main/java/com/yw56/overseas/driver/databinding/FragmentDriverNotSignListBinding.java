/*
 * Binds the R.layout.fragment_driver_not_sign_list layout, a LinearLayout root holding one
 * XRecyclerView found by R.id.rv_not_sign. The inflate methods inflate the layout, optionally
 * attach it, and hand the root to bind, which is the single place a binding is constructed.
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

public final class FragmentDriverNotSignListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final XRecyclerView rvNotSign;

  private FragmentDriverNotSignListBinding(@NonNull LinearLayout rootView,
      @NonNull XRecyclerView rvNotSign) {
    this.rootView = rootView;
    this.rvNotSign = rvNotSign;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDriverNotSignListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDriverNotSignListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout parameters while false keeps the return value as the
    // layout root; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_driver_not_sign_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDriverNotSignListBinding bind(@NonNull View rootView) {
    // Only one id to check, so no labeled block is needed; its absence throws NullPointerException
    // naming rv_not_sign by its full resource name.
    int id = R.id.rv_not_sign;
    XRecyclerView rvNotSign = ViewBindings.findChildViewById(rootView, id);
    if (rvNotSign == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new FragmentDriverNotSignListBinding((LinearLayout) rootView, rvNotSign);
  }
}
