/*
 * Provides typed access to the item_driver_not_delivery layout: two LinearLayout sections and four
 * text views under a LinearLayout root. Construction always goes through bind. bind is reached
 * directly or from either inflate overload, and it resolves the six children by id in declaration
 * order, stopping at the first one absent. A successful bind yields an object whose public fields
 * are final and non-null, all pointing into the same view tree that getRoot returns.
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

public final class ItemDriverNotDeliveryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Held as LinearLayout, so the layout must declare ll_delivery with that type or a subclass of
     * it.
     */
    @NonNull
    public final LinearLayout llDelivery;

    @NonNull
    public final LinearLayout llRouteInfo;

    @NonNull
    public final TextView tvCageNumber;

    @NonNull
    public final TextView tvDistance;

    @NonNull
    public final TextView tvPackageCount;

    @NonNull
    public final TextView tvTime;

    /**
     * Takes the root and six children in the same order bind finds them; only bind calls it.
     */
    private ItemDriverNotDeliveryBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llDelivery,
            @NonNull LinearLayout llRouteInfo, @NonNull TextView tvCageNumber, @NonNull TextView tvDistance,
            @NonNull TextView tvPackageCount, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.llDelivery = llDelivery;
        this.llRouteInfo = llRouteInfo;
        this.tvCageNumber = tvCageNumber;
        this.tvDistance = tvDistance;
        this.tvPackageCount = tvPackageCount;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root passed to bind, already cast to LinearLayout, so callers can add
        // it to a container or a list holder directly.
        return rootView;
    }

    @NonNull
    public static ItemDriverNotDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attaching, so the root has no container-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDriverNotDeliveryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, when given, only supplies layout params here; adding it to the parent
        // happens in the next step.
        View view = inflater.inflate(R.layout.item_driver_not_delivery, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException at this call.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDriverNotDeliveryBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.ll_delivery;
            LinearLayout llDelivery = ViewBindings.findChildViewById(rootView, id);
            if (llDelivery == null) {
                break missingId;
            }

            // ll_route_info is a second LinearLayout section; both it and ll_delivery must exist
            // for any text view to be looked up.
            id = R.id.ll_route_info;
            LinearLayout llRouteInfo = ViewBindings.findChildViewById(rootView, id);
            if (llRouteInfo == null) {
                break missingId;
            }

            id = R.id.tv_cage_number;
            TextView tvCageNumber = ViewBindings.findChildViewById(rootView, id);
            if (tvCageNumber == null) {
                break missingId;
            }

            id = R.id.tv_distance;
            TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvDistance == null) {
                break missingId;
            }

            id = R.id.tv_package_count;
            TextView tvPackageCount = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageCount == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // Built only after all six lookups succeed, so no field can end up null.
            return new ItemDriverNotDeliveryBinding((LinearLayout) rootView, llDelivery, llRouteInfo,
                    tvCageNumber, tvDistance, tvPackageCount, tvTime);
        }
        // Example: if ll_route_info is absent, the four text views are never searched and the
        // exception names ll_route_info.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
