/*
 * Wraps the item_fleet_order layout, the largest binding here, with fourteen required children
 * under a LinearLayout root. The children are three LinearLayout sections, a SlideView, nine text
 * views and a plain View. The inflate overloads construct the tree, optionally attach it to a
 * parent, and pass it to bind. bind resolves each child by id in declaration order and stops at
 * the first miss. On success it passes all fourteen to the private constructor. The resulting
 * fields are final and non-null, so callers can populate every view without null checks.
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
import com.yw56.overseas.driver.element.slider.SlideView;

public final class ItemFleetOrderBinding implements ViewBinding {
    /**
     * Cast from the view given to bind; getRoot returns it.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llMoney;

    @NonNull
    public final LinearLayout llOrderInfo;

    @NonNull
    public final LinearLayout llRouteInfo;

    /**
     * Typed as the project's SlideView, so the view with id sv_order_detail must be a SlideView or
     * a subclass, or the lookup assignment throws ClassCastException.
     */
    @NonNull
    public final SlideView svOrderDetail;

    @NonNull
    public final TextView tvDeliveryDriver;

    @NonNull
    public final TextView tvDeliveryDriverModify;

    @NonNull
    public final TextView tvDeliverySerial;

    @NonNull
    public final TextView tvDeliveryStatus;

    @NonNull
    public final TextView tvLineDistance;

    @NonNull
    public final TextView tvLineMoney;

    @NonNull
    public final TextView tvLineTime;

    @NonNull
    public final TextView tvPackageCount;

    @NonNull
    public final TextView tvPickUpTime;

    /**
     * Typed as plain View, so any widget type carrying the id v_line satisfies the lookup.
     */
    @NonNull
    public final View vLine;

    /**
     * Parameter order matches both the field order and the lookup order in bind. A reordering in
     * one place must be matched in the others, because several neighbouring parameters share the
     * TextView type and a swap would compile unnoticed.
     */
    private ItemFleetOrderBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llMoney,
            @NonNull LinearLayout llOrderInfo, @NonNull LinearLayout llRouteInfo, @NonNull SlideView svOrderDetail,
            @NonNull TextView tvDeliveryDriver, @NonNull TextView tvDeliveryDriverModify,
            @NonNull TextView tvDeliverySerial, @NonNull TextView tvDeliveryStatus, @NonNull TextView tvLineDistance,
            @NonNull TextView tvLineMoney, @NonNull TextView tvLineTime, @NonNull TextView tvPackageCount,
            @NonNull TextView tvPickUpTime, @NonNull View vLine) {
        this.rootView = rootView;
        this.llMoney = llMoney;
        this.llOrderInfo = llOrderInfo;
        this.llRouteInfo = llRouteInfo;
        this.svOrderDetail = svOrderDetail;
        this.tvDeliveryDriver = tvDeliveryDriver;
        this.tvDeliveryDriverModify = tvDeliveryDriverModify;
        this.tvDeliverySerial = tvDeliverySerial;
        this.tvDeliveryStatus = tvDeliveryStatus;
        this.tvLineDistance = tvLineDistance;
        this.tvLineMoney = tvLineMoney;
        this.tvLineTime = tvLineTime;
        this.tvPackageCount = tvPackageCount;
        this.tvPickUpTime = tvPickUpTime;
        this.vLine = vLine;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout root; callers add this to a container, not any of the child
        // views.
        return rootView;
    }

    @NonNull
    public static ItemFleetOrderBinding inflate(@NonNull LayoutInflater inflater) {
        // Creates a detached item with no parent layout params; sizing then depends on whoever
        // later adds the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemFleetOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, the parent only contributes layout params, and the return value
        // is always the item root.
        View view = inflater.inflate(R.layout.item_fleet_order, parent, false);
        if (attachToParent) {
            // Requires parent to be non-null whenever attachToParent is true; otherwise
            // NullPointerException is thrown here.
            parent.addView(view);
        }
        // bind runs after any attaching, so a missing child throws only after the root has already
        // been added to the parent.
        return bind(view);
    }

    @NonNull
    public static ItemFleetOrderBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.ll_money;
            // ll_money is checked first; if it is absent, none of the remaining thirteen lookups
            // run.
            LinearLayout llMoney = ViewBindings.findChildViewById(rootView, id);
            if (llMoney == null) {
                break missingId;
            }

            id = R.id.ll_order_info;
            LinearLayout llOrderInfo = ViewBindings.findChildViewById(rootView, id);
            if (llOrderInfo == null) {
                break missingId;
            }

            id = R.id.ll_route_info;
            LinearLayout llRouteInfo = ViewBindings.findChildViewById(rootView, id);
            if (llRouteInfo == null) {
                break missingId;
            }

            id = R.id.sv_order_detail;
            // The generic return is cast to SlideView at this assignment, so a wrongly typed view
            // with this id fails here rather than later.
            SlideView svOrderDetail = ViewBindings.findChildViewById(rootView, id);
            if (svOrderDetail == null) {
                break missingId;
            }

            id = R.id.tv_delivery_driver;
            TextView tvDeliveryDriver = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryDriver == null) {
                break missingId;
            }

            id = R.id.tv_delivery_driver_modify;
            // tv_delivery_driver and tv_delivery_driver_modify are separate ids; both must be
            // present.
            TextView tvDeliveryDriverModify = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryDriverModify == null) {
                break missingId;
            }

            id = R.id.tv_delivery_serial;
            TextView tvDeliverySerial = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliverySerial == null) {
                break missingId;
            }

            id = R.id.tv_delivery_status;
            TextView tvDeliveryStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryStatus == null) {
                break missingId;
            }

            id = R.id.tv_line_distance;
            TextView tvLineDistance = ViewBindings.findChildViewById(rootView, id);
            if (tvLineDistance == null) {
                break missingId;
            }

            id = R.id.tv_line_money;
            TextView tvLineMoney = ViewBindings.findChildViewById(rootView, id);
            if (tvLineMoney == null) {
                break missingId;
            }

            id = R.id.tv_line_time;
            TextView tvLineTime = ViewBindings.findChildViewById(rootView, id);
            if (tvLineTime == null) {
                break missingId;
            }

            id = R.id.tv_package_count;
            TextView tvPackageCount = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageCount == null) {
                break missingId;
            }

            id = R.id.tv_pick_up_time;
            TextView tvPickUpTime = ViewBindings.findChildViewById(rootView, id);
            if (tvPickUpTime == null) {
                break missingId;
            }

            id = R.id.v_line;
            // Last of the fourteen lookups; when it succeeds, every local variable passed to the
            // constructor is non-null.
            View vLine = ViewBindings.findChildViewById(rootView, id);
            if (vLine == null) {
                break missingId;
            }

            // Arguments are passed positionally in the same sequence as the lookups above, and
            // each TextView slot receives the view found for its own id.
            return new ItemFleetOrderBinding((LinearLayout) rootView, llMoney, llOrderInfo, llRouteInfo,
                    svOrderDetail, tvDeliveryDriver, tvDeliveryDriverModify, tvDeliverySerial, tvDeliveryStatus,
                    tvLineDistance, tvLineMoney, tvLineTime, tvPackageCount, tvPickUpTime, vLine);
        }
        // id holds the failing lookup. For example, it is R.id.tv_line_money if the first nine
        // views were found.
        String missingId = rootView.getResources().getResourceName(id);
        // NullPointerException is used for any missing child, whichever of the fourteen it is, and
        // the message carries the resolved resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
