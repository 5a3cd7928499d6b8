/*
 * Holds typed references to the seventeen child views of the item_history_task layout under a
 * LinearLayout root: four progress bars plus text views for delivery, cancel, fail and success
 * counts and percentages. Control runs from either inflate overload into bind, which resolves
 * every id under the root and only then calls the private constructor. Callers that already have
 * an inflated row skip inflate and call bind directly. Once built, the binding never changes its
 * references, and a layout missing any one id fails at bind time rather than later when a field is
 * read.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

/**
 * Generated binding class for item_history_task layout.
 */
public final class ItemHistoryTaskBinding implements ViewBinding {
    /**
     * The layout's top view, kept private and exposed only through getRoot; bind casts the given
     * view to LinearLayout, so a root of another type throws ClassCastException there.
     */
    @NonNull
    private final LinearLayout rootView;

    /** View: R.id.pb_delivery */
    @NonNull
    public final ProgressBar pbDelivery;

    /** View: R.id.pb_delivery_cancel */
    @NonNull
    public final ProgressBar pbDeliveryCancel;

    /** View: R.id.pb_delivery_fail */
    @NonNull
    public final ProgressBar pbDeliveryFail;

    /** View: R.id.pb_delivery_success */
    @NonNull
    public final ProgressBar pbDeliverySuccess;

    /** View: R.id.tv_date_code */
    @NonNull
    public final TextView tvDateCode;

    /** View: R.id.tv_delivery_cancel_count */
    @NonNull
    public final TextView tvDeliveryCancelCount;

    /** View: R.id.tv_delivery_cancel_percent */
    @NonNull
    public final TextView tvDeliveryCancelPercent;

    /** View: R.id.tv_delivery_count */
    @NonNull
    public final TextView tvDeliveryCount;

    /** View: R.id.tv_delivery_fail_count */
    @NonNull
    public final TextView tvDeliveryFailCount;

    /** View: R.id.tv_delivery_fail_percent */
    @NonNull
    public final TextView tvDeliveryFailPercent;

    /** View: R.id.tv_delivery_percent */
    @NonNull
    public final TextView tvDeliveryPercent;

    /** View: R.id.tv_delivery_status */
    @NonNull
    public final TextView tvDeliveryStatus;

    /** View: R.id.tv_delivery_success_count */
    @NonNull
    public final TextView tvDeliverySuccessCount;

    /** View: R.id.tv_delivery_success_percent */
    @NonNull
    public final TextView tvDeliverySuccessPercent;

    /** View: R.id.tv_express_pick */
    @NonNull
    public final TextView tvExpressPick;

    /** View: R.id.tv_package_sequence */
    @NonNull
    public final TextView tvPackageSequence;

    /** View: R.id.tv_pick_percent */
    @NonNull
    public final TextView tvPickPercent;

    /**
     * Only bind calls this constructor, and only after checking every argument for null, which is
     * what lets each field keep its NonNull promise.
     */
    private ItemHistoryTaskBinding(@NonNull LinearLayout rootView,
    @NonNull ProgressBar pbDelivery,
    @NonNull ProgressBar pbDeliveryCancel,
    @NonNull ProgressBar pbDeliveryFail,
    @NonNull ProgressBar pbDeliverySuccess,
    @NonNull TextView tvDateCode,
    @NonNull TextView tvDeliveryCancelCount,
    @NonNull TextView tvDeliveryCancelPercent,
    @NonNull TextView tvDeliveryCount,
    @NonNull TextView tvDeliveryFailCount,
    @NonNull TextView tvDeliveryFailPercent,
    @NonNull TextView tvDeliveryPercent,
    @NonNull TextView tvDeliveryStatus,
    @NonNull TextView tvDeliverySuccessCount,
    @NonNull TextView tvDeliverySuccessPercent,
    @NonNull TextView tvExpressPick,
    @NonNull TextView tvPackageSequence,
    @NonNull TextView tvPickPercent) {
        this.rootView = rootView;
        this.pbDelivery = pbDelivery;
        this.pbDeliveryCancel = pbDeliveryCancel;
        this.pbDeliveryFail = pbDeliveryFail;
        this.pbDeliverySuccess = pbDeliverySuccess;
        this.tvDateCode = tvDateCode;
        this.tvDeliveryCancelCount = tvDeliveryCancelCount;
        this.tvDeliveryCancelPercent = tvDeliveryCancelPercent;
        this.tvDeliveryCount = tvDeliveryCount;
        this.tvDeliveryFailCount = tvDeliveryFailCount;
        this.tvDeliveryFailPercent = tvDeliveryFailPercent;
        this.tvDeliveryPercent = tvDeliveryPercent;
        this.tvDeliveryStatus = tvDeliveryStatus;
        this.tvDeliverySuccessCount = tvDeliverySuccessCount;
        this.tvDeliverySuccessPercent = tvDeliverySuccessPercent;
        this.tvExpressPick = tvExpressPick;
        this.tvPackageSequence = tvPackageSequence;
        this.tvPickPercent = tvPickPercent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same view passed to bind, which on the inflate paths is the freshly inflated
        // layout and not the parent.
        return rootView;
    }

    @NonNull
    public static ItemHistoryTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing a null parent means the XML root's layout_ attributes are not turned into layout
        // params, so whoever adds the view later must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemHistoryTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so it can build layout params from the root's layout_ attributes,
        // while false keeps inflate returning the new layout rather than the parent; bind needs
        // that new layout as its root.
        View root = inflater.inflate(R.layout.item_history_task, parent, false);
        // A true flag with a null parent fails on this addView call, so attaching requires a real
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemHistoryTaskBinding bind(@NonNull View rootView) {
        // Each lookup stores its id here first, so when a break leaves the block this still holds
        // the id that was not found.
        int id;
        // The labeled block gives a single failure exit: the return inside it is reached only if
        // all seventeen lookups succeed, and any break falls through to the error after it.
        missingId: {
            id = R.id.pb_delivery;
            // findChildViewById searches the views below rootView and returns null rather than
            // throwing when nothing matches.
            ProgressBar pbDelivery = ViewBindings.findChildViewById(rootView, id);
            if (pbDelivery == null) {
                break missingId;
            }

            id = R.id.pb_delivery_cancel;
            ProgressBar pbDeliveryCancel = ViewBindings.findChildViewById(rootView, id);
            if (pbDeliveryCancel == null) {
                break missingId;
            }

            id = R.id.pb_delivery_fail;
            ProgressBar pbDeliveryFail = ViewBindings.findChildViewById(rootView, id);
            if (pbDeliveryFail == null) {
                break missingId;
            }

            id = R.id.pb_delivery_success;
            ProgressBar pbDeliverySuccess = ViewBindings.findChildViewById(rootView, id);
            if (pbDeliverySuccess == null) {
                break missingId;
            }

            // The order of these checks decides which id is reported: if both tv_date_code and
            // tv_pick_percent were absent, the break here fires first and only tv_date_code is
            // named.
            id = R.id.tv_date_code;
            TextView tvDateCode = ViewBindings.findChildViewById(rootView, id);
            if (tvDateCode == null) {
                break missingId;
            }

            id = R.id.tv_delivery_cancel_count;
            TextView tvDeliveryCancelCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryCancelCount == null) {
                break missingId;
            }

            id = R.id.tv_delivery_cancel_percent;
            TextView tvDeliveryCancelPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryCancelPercent == null) {
                break missingId;
            }

            id = R.id.tv_delivery_count;
            TextView tvDeliveryCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryCount == null) {
                break missingId;
            }

            id = R.id.tv_delivery_fail_count;
            TextView tvDeliveryFailCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryFailCount == null) {
                break missingId;
            }

            id = R.id.tv_delivery_fail_percent;
            TextView tvDeliveryFailPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryFailPercent == null) {
                break missingId;
            }

            id = R.id.tv_delivery_percent;
            TextView tvDeliveryPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryPercent == null) {
                break missingId;
            }

            id = R.id.tv_delivery_status;
            TextView tvDeliveryStatus = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliveryStatus == null) {
                break missingId;
            }

            id = R.id.tv_delivery_success_count;
            TextView tvDeliverySuccessCount = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliverySuccessCount == null) {
                break missingId;
            }

            id = R.id.tv_delivery_success_percent;
            TextView tvDeliverySuccessPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvDeliverySuccessPercent == null) {
                break missingId;
            }

            id = R.id.tv_express_pick;
            TextView tvExpressPick = ViewBindings.findChildViewById(rootView, id);
            if (tvExpressPick == null) {
                break missingId;
            }

            id = R.id.tv_package_sequence;
            TextView tvPackageSequence = ViewBindings.findChildViewById(rootView, id);
            if (tvPackageSequence == null) {
                break missingId;
            }

            id = R.id.tv_pick_percent;
            TextView tvPickPercent = ViewBindings.findChildViewById(rootView, id);
            if (tvPickPercent == null) {
                break missingId;
            }

            // The cast assumes bind was given the layout's LinearLayout; any other root type
            // throws ClassCastException here even when every id was found.
            return new ItemHistoryTaskBinding((LinearLayout) rootView, pbDelivery, pbDeliveryCancel,
                    pbDeliveryFail, pbDeliverySuccess, tvDateCode, tvDeliveryCancelCount,
                    tvDeliveryCancelPercent, tvDeliveryCount, tvDeliveryFailCount,
                    tvDeliveryFailPercent, tvDeliveryPercent, tvDeliveryStatus,
                    tvDeliverySuccessCount, tvDeliverySuccessPercent, tvExpressPick,
                    tvPackageSequence, tvPickPercent);
        }
        // Example: if R.id.tv_express_pick is absent, id still holds it, getResourceName turns it
        // into a name of the form package:id/tv_express_pick, and the exception reads "Missing
        // required view with ID: " followed by that name.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here makes a layout without a required view fail at once, instead of handing
        // out a binding with a null NonNull field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
