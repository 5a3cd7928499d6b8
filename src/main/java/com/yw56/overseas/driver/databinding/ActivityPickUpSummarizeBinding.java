/*
 * Binds activity_pick_up_summarize to a RecyclerView and two TextViews below a LinearLayout root.
 * inflate turns the layout resource into a view tree and hands the root to bind. bind must find
 * all three ids before building the holder; otherwise it throws a NullPointerException naming the
 * first id that is missing.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ActivityPickUpSummarizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvBlock;

  @NonNull
  public final TextView tvParkAddress;

  @NonNull
  public final TextView tvPickUpTips;

  private ActivityPickUpSummarizeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvBlock, @NonNull TextView tvParkAddress,
      @NonNull TextView tvPickUpTips) {
    this.rootView = rootView;
    this.rvBlock = rvBlock;
    this.tvParkAddress = tvParkAddress;
    this.tvPickUpTips = tvPickUpTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPickUpSummarizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that inflates with no parent and leaves the tree detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPickUpSummarizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so a given parent only provides layout parameters. The explicit
    // addView below attaches the view and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_pick_up_summarize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPickUpSummarizeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its resource name.
    int id;
    missingId: {
      // Lookups go rv_block, tv_park_address, then tv_pick_up_tips. If the first two were both
      // missing, the message would name rv_block.
      id = R.id.rv_block;
      RecyclerView rvBlock = ViewBindings.findChildViewById(rootView, id);
      if (rvBlock == null) {
        break missingId;
      }

      id = R.id.tv_park_address;
      TextView tvParkAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvParkAddress == null) {
        break missingId;
      }

      id = R.id.tv_pick_up_tips;
      TextView tvPickUpTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPickUpTips == null) {
        break missingId;
      }

      // Reached only when all three views were found. The cast requires the root element to be a
      // LinearLayout.
      return new ActivityPickUpSummarizeBinding((LinearLayout) rootView, rvBlock, tvParkAddress,
          tvPickUpTips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
