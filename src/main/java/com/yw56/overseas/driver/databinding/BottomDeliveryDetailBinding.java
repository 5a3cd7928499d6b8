/*
 * Holds typed references to the R.layout.bottom_delivery_detail tree, whose LinearLayout root is
 * exposed twice, as getRoot and as bottomSheet. The inflate overloads create the tree and pass its
 * root to bind. bind takes bottomSheet from the root directly and then looks up seven child views
 * in order. Construction happens only once all lookups succeed; otherwise bind throws naming the
 * first absent id.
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

public final class BottomDeliveryDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as rootView, because bind assigns the root itself rather than searching for a
   * child.
   */
  @NonNull
  public final LinearLayout bottomSheet;

  @NonNull
  public final ImageView ivPackageAddressCopy;

  @NonNull
  public final LinearLayout llAddressCopy;

  @NonNull
  public final LinearLayout llNav;

  @NonNull
  public final LinearLayout llPackageNoCopy;

  @NonNull
  public final TextView tvPackageAddress;

  @NonNull
  public final TextView tvPackageName;

  @NonNull
  public final TextView tvPackageNo;

  @NonNull
  public final TextView tvPackageSequence;

  private BottomDeliveryDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomSheet, @NonNull ImageView ivPackageAddressCopy,
      @NonNull LinearLayout llAddressCopy, @NonNull LinearLayout llNav,
      @NonNull LinearLayout llPackageNoCopy, @NonNull TextView tvPackageAddress,
      @NonNull TextView tvPackageName, @NonNull TextView tvPackageNo,
      @NonNull TextView tvPackageSequence) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.ivPackageAddressCopy = ivPackageAddressCopy;
    this.llAddressCopy = llAddressCopy;
    this.llNav = llNav;
    this.llPackageNoCopy = llPackageNoCopy;
    this.tvPackageAddress = tvPackageAddress;
    this.tvPackageName = tvPackageName;
    this.tvPackageNo = tvPackageNo;
    this.tvPackageSequence = tvPackageSequence;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomDeliveryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Created detached so a given parent only supplies layout params; the method returns the
    // layout root, and addView runs only when attachToParent is true, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.bottom_delivery_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomDeliveryDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById never matches the root, so the view that carries the bottom sheet id is
      // taken by casting rootView. This cast runs before any lookup, so a root of another type
      // fails with ClassCastException before any id is checked.
      LinearLayout bottomSheet = (LinearLayout) rootView;
      id = R.id.iv_package_address_copy;
      // Every later lookup writes its id first, so an early break leaves id pointing at the view
      // that was missing.
      ImageView ivPackageAddressCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivPackageAddressCopy == null) {
        break missingId;
      }

      id = R.id.ll_address_copy;
      LinearLayout llAddressCopy = ViewBindings.findChildViewById(rootView, id);
      if (llAddressCopy == null) {
        break missingId;
      }

      id = R.id.ll_nav;
      LinearLayout llNav = ViewBindings.findChildViewById(rootView, id);
      if (llNav == null) {
        break missingId;
      }

      id = R.id.ll_package_no_copy;
      LinearLayout llPackageNoCopy = ViewBindings.findChildViewById(rootView, id);
      if (llPackageNoCopy == null) {
        break missingId;
      }

      id = R.id.tv_package_address;
      TextView tvPackageAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageAddress == null) {
        break missingId;
      }

      id = R.id.tv_package_name;
      TextView tvPackageName = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageName == null) {
        break missingId;
      }

      id = R.id.tv_package_no;
      TextView tvPackageNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageNo == null) {
        break missingId;
      }

      id = R.id.tv_package_sequence;
      TextView tvPackageSequence = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageSequence == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as bottomSheet, so both fields
      // refer to one view.
      return new BottomDeliveryDetailBinding((LinearLayout) rootView, bottomSheet,
          ivPackageAddressCopy, llAddressCopy, llNav, llPackageNoCopy, tvPackageAddress,
          tvPackageName, tvPackageNo, tvPackageSequence);
    }
    // Example: if the copy icon and both copy rows are found but ll_nav is not, id holds
    // R.id.ll_nav, and the exception message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
