/*
 * Binds the delivery failure list item, a LinearLayout root holding an ImageView ivCheck, a
 * LinearLayout llCheck and a TextView tvDeliveryAbnormal. inflate creates the row and calls bind,
 * which fetches the three children by ID and throws with the first missing ID's name. A returned
 * binding therefore has all three views non-null.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ItemDeliveryFailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final LinearLayout llCheck;

  @NonNull
  public final TextView tvDeliveryAbnormal;

  private ItemDeliveryFailBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
      @NonNull LinearLayout llCheck, @NonNull TextView tvDeliveryAbnormal) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.llCheck = llCheck;
    this.tvDeliveryAbnormal = tvDeliveryAbnormal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDeliveryFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDeliveryFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only supplies layout parameters; the explicit addView
    // below attaches only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.item_delivery_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDeliveryFailBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run iv_check, ll_check, tv_delivery_abnormal, and stop at the first null.
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.ll_check;
      LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
      if (llCheck == null) {
        break missingId;
      }

      id = R.id.tv_delivery_abnormal;
      TextView tvDeliveryAbnormal = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryAbnormal == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout and throws
      // ClassCastException otherwise.
      return new ItemDeliveryFailBinding((LinearLayout) rootView, ivCheck, llCheck,
          tvDeliveryAbnormal);
    }
    // A missing view surfaces as NullPointerException carrying the resource name, not as a null
    // field used later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
