/*
 * Binds the item_driver_abnormal layout, a LinearLayout holding four text views. inflate creates
 * the tree with the given parent supplying layout params, optionally adds it to that parent, and
 * then delegates to bind. bind resolves the four children by id, one after another, and only then
 * calls the private constructor. The result is a set of final references that stay tied to that
 * one view tree for the life of the instance.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

public final class ItemDriverAbnormalBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvAbnormalReason;

    @NonNull
    public final TextView tvAbnormalReturnAddress;

    @NonNull
    public final TextView tvAbnormalReturnTime;

    @NonNull
    public final TextView tvPackageNo;

    /**
     * Private, so instances come only from bind, which guarantees that every argument is non-null.
     */
    private ItemDriverAbnormalBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAbnormalReason,
            @NonNull TextView tvAbnormalReturnAddress, @NonNull TextView tvAbnormalReturnTime,
            @NonNull TextView tvPackageNo) {
        this.rootView = rootView;
        this.tvAbnormalReason = tvAbnormalReason;
        this.tvAbnormalReturnAddress = tvAbnormalReturnAddress;
        this.tvAbnormalReturnTime = tvAbnormalReturnTime;
        this.tvPackageNo = tvPackageNo;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDriverAbnormalBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form for a detached item: it passes a null parent and never attaches.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDriverAbnormalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent while keeping attachToRoot false still lets the parent's LayoutParams
        // type be applied to the root's layout attributes.
        View view = inflater.inflate(R.layout.item_driver_abnormal, parent, false);
        if (attachToParent) {
            // Callers must not pass true together with a null parent, since addView would then be
            // invoked on null.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDriverAbnormalBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.tv_abnormal_reason;
            TextView tvAbnormalReason = ViewBindings.findChildViewById(rootView, id);
            // A break jumps past the constructor call, so no partially filled binding is ever
            // created.
            if (tvAbnormalReason == null) {
                break missingId;
            }

            id = R.id.tv_abnormal_return_address;
            TextView tvAbnormalReturnAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvAbnormalReturnAddress == null) {
                break missingId;
            }

            id = R.id.tv_abnormal_return_time;
            TextView tvAbnormalReturnTime = ViewBindings.findChildViewById(rootView, id);
            if (tvAbnormalReturnTime == null) {
                break missingId;
            }

            id = R.id.tv_package_no;
            TextView tvPackageNo = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageNo == null) {
                break missingId;
            }

            // Reached only when all four lookups returned non-null. The root cast still fails if
            // the layout's top element is not a LinearLayout.
            return new ItemDriverAbnormalBinding((LinearLayout) rootView, tvAbnormalReason,
                    tvAbnormalReturnAddress, tvAbnormalReturnTime, tvPackageNo);
        }
        // id still holds the value from the last lookup attempted, which is the one that failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
