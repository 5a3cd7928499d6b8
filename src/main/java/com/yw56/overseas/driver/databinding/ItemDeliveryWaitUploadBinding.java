/*
 * Wraps an inflated item_delivery_wait_upload layout and holds its LinearLayout root, one image
 * view and three text views, so callers reach them without repeated lookups. Both inflate
 * overloads build the view tree and pass it to bind. bind can also be called on an already
 * inflated view. It looks up each child by id in a fixed order and builds the instance only when
 * all four are found, otherwise it throws.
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

public final class ItemDeliveryWaitUploadBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivType;

    @NonNull
    public final TextView tvExpressNo;

    @NonNull
    public final TextView tvId;

    @NonNull
    public final TextView tvOperateTime;

    private ItemDeliveryWaitUploadBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivType,
            @NonNull TextView tvExpressNo, @NonNull TextView tvId, @NonNull TextView tvOperateTime) {
        this.rootView = rootView;
        this.ivType = ivType;
        this.tvExpressNo = tvExpressNo;
        this.tvId = tvId;
        this.tvOperateTime = tvOperateTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDeliveryWaitUploadBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDeliveryWaitUploadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here, so the call returns the layout's own root instead of
        // the parent. Attaching is done separately below.
        View view = inflater.inflate(R.layout.item_delivery_wait_upload, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true; with a null parent this
            // call throws NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDeliveryWaitUploadBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.iv_type;
            ImageView ivType = ViewBindings.findChildViewById(rootView, id);
            if (ivType == null) {
                break missingId;
            }

            id = R.id.tv_express_no;
            TextView tvExpressNo = ViewBindings.findChildViewById(rootView, id);
            if (tvExpressNo == null) {
                break missingId;
            }

            id = R.id.tv_id;
            TextView tvId = ViewBindings.findChildViewById(rootView, id);
            if (tvId == null) {
                break missingId;
            }

            id = R.id.tv_operate_time;
            TextView tvOperateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvOperateTime == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout; any other root type throws
            // ClassCastException, even after all four children were found.
            return new ItemDeliveryWaitUploadBinding((LinearLayout) rootView, ivType, tvExpressNo, tvId,
                    tvOperateTime);
        }
        // Example: if tv_id is absent, tv_operate_time is never searched, and the message names
        // tv_id in the package:type/entry form that getResourceName returns.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
