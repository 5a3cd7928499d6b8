/*
 * Gives typed access to a scan image and the package number and sequence texts of the item_pick_up
 * layout, rooted in a LinearLayout. Both inflate overloads end in bind, which checks all three ids
 * before the private constructor runs, so a built binding never holds a missing view.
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

/**
 * Generated binding class for item_pick_up layout.
 */
public final class ItemPickUpBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /** View: R.id.iv_have_scan */
    @NonNull
    public final ImageView ivHaveScan;

    /** View: R.id.tv_package_no */
    @NonNull
    public final TextView tvPackageNo;

    /** View: R.id.tv_package_sequence */
    @NonNull
    public final TextView tvPackageSequence;

    private ItemPickUpBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivHaveScan,
    @NonNull TextView tvPackageNo, @NonNull TextView tvPackageSequence) {
        this.rootView = rootView;
        this.ivHaveScan = ivHaveScan;
        this.tvPackageNo = tvPackageNo;
        this.tvPackageSequence = tvPackageSequence;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPickUpBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPickUpBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the returned view the new row rather than the parent, which bind needs as
        // its root; the parent only shapes the layout params.
        View root = inflater.inflate(R.layout.item_pick_up, parent, false);
        if (attachToParent) {
            // When the flag is true the parent must not be null, or this call throws.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPickUpBinding bind(@NonNull View rootView) {
        int id;
        // id is reset before each lookup, so after a break it names the first of iv_have_scan,
        // tv_package_no and tv_package_sequence that was absent, checked in that order.
        missingId: {
            id = R.id.iv_have_scan;
            ImageView ivHaveScan = ViewBindings.findChildViewById(rootView, id);
            if (ivHaveScan == null) {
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

            // Casting fails with ClassCastException if bind receives a view that is not a
            // LinearLayout.
            return new ItemPickUpBinding((LinearLayout) rootView, ivHaveScan, tvPackageNo,
                    tvPackageSequence);
        }
        // For example, a row without tv_package_no ends here with a message naming that id in
        // package:id/tv_package_no form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
