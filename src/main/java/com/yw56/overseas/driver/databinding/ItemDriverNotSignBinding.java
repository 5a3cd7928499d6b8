/*
 * Holds typed references into the item_driver_not_sign layout: a LinearLayout section and four
 * text views under a LinearLayout root. inflate builds the tree against an optional parent,
 * attaches it only on request, and hands it to bind. bind checks the five children in a fixed
 * order and throws on the first one missing. The constructor stays private, so every instance
 * comes from a root in which all five children were found.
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

public final class ItemDriverNotSignBinding implements ViewBinding {
    /**
     * Root of the bound tree; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * The one LinearLayout child; it is looked up first, so its absence is reported before any
     * text view is checked.
     */
    @NonNull
    public final LinearLayout llSign;

    @NonNull
    public final TextView tvBoxCount;

    @NonNull
    public final TextView tvLocDistance;

    @NonNull
    public final TextView tvPickUpAddress;

    @NonNull
    public final TextView tvPickUpTime;

    /**
     * Only bind calls this, and only after confirming that all five children are non-null.
     */
    private ItemDriverNotSignBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llSign,
            @NonNull TextView tvBoxCount, @NonNull TextView tvLocDistance, @NonNull TextView tvPickUpAddress,
            @NonNull TextView tvPickUpTime) {
        this.rootView = rootView;
        this.llSign = llSign;
        this.tvBoxCount = tvBoxCount;
        this.tvLocDistance = tvLocDistance;
        this.tvPickUpAddress = tvPickUpAddress;
        this.tvPickUpTime = tvPickUpTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDriverNotSignBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached item; the caller is responsible for adding the root to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDriverNotSignBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The third argument is fixed at false, so the return value is always the layout root and
        // never the parent.
        View view = inflater.inflate(R.layout.item_driver_not_sign, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true fails here with NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDriverNotSignBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.ll_sign;
            LinearLayout llSign = ViewBindings.findChildViewById(rootView, id);
            if (llSign == null) {
                break missingId;
            }

            id = R.id.tv_box_count;
            TextView tvBoxCount = ViewBindings.findChildViewById(rootView, id);
            if (tvBoxCount == null) {
                break missingId;
            }

            id = R.id.tv_loc_distance;
            // tv_loc_distance must be a TextView or a subclass of it; the generic lookup casts the
            // found view to the variable's type.
            TextView tvLocDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvLocDistance == null) {
                break missingId;
            }

            id = R.id.tv_pick_up_address;
            TextView tvPickUpAddress = ViewBindings.findChildViewById(rootView, id);
            if (tvPickUpAddress == null) {
                break missingId;
            }

            id = R.id.tv_pick_up_time;
            TextView tvPickUpTime = ViewBindings.findChildViewById(rootView, id);
            if (tvPickUpTime == null) {
                break missingId;
            }

            // Every child is present; the root cast requires the layout's top element to be a
            // LinearLayout.
            return new ItemDriverNotSignBinding((LinearLayout) rootView, llSign, tvBoxCount, tvLocDistance,
                    tvPickUpAddress, tvPickUpTime);
        }
        // For example, if tv_box_count and tv_pick_up_time are both absent, only tv_box_count is
        // reported, because the search stops at the first failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
