/*
 * Binds the item_driver_task_select layout, giving direct access to a LinearLayout section and
 * three text views under a LinearLayout root. Control always ends in bind: either inflate overload
 * first builds the view tree, then bind resolves the four children by id in sequence. bind returns
 * a populated instance or throws NullPointerException naming the first id it could not find. All
 * fields are final, so an instance always refers to the tree it was bound from.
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

public final class ItemDriverTaskSelectBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llTaskSelect;

    @NonNull
    public final TextView tvAccountInfo;

    @NonNull
    public final TextView tvDelivery;

    @NonNull
    public final TextView tvWaitPick;

    /**
     * Assigns fields straight from the arguments without any checks of its own; bind does the null
     * checks before calling this.
     */
    private ItemDriverTaskSelectBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llTaskSelect,
            @NonNull TextView tvAccountInfo, @NonNull TextView tvDelivery, @NonNull TextView tvWaitPick) {
        this.rootView = rootView;
        this.llTaskSelect = llTaskSelect;
        this.tvAccountInfo = tvAccountInfo;
        this.tvDelivery = tvDelivery;
        this.tvWaitPick = tvWaitPick;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the LinearLayout root that bind cast; it is the same object on every call.
        return rootView;
    }

    @NonNull
    public static ItemDriverTaskSelectBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so nothing is attached and no parent layout params
        // apply.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDriverTaskSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false here means the returned view is this layout's root, which is needed
        // for the cast in bind.
        View view = inflater.inflate(R.layout.item_driver_task_select, parent, false);
        if (attachToParent) {
            // Only safe when parent is non-null; the item becomes the parent's last child.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDriverTaskSelectBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.ll_task_select;
            // Looked up first; if ll_task_select is missing, none of the three text views is
            // searched.
            LinearLayout llTaskSelect = ViewBindings.findChildViewById(rootView, id);
            if (llTaskSelect == null) {
                break missingId;
            }

            id = R.id.tv_account_info;
            TextView tvAccountInfo = ViewBindings.findChildViewById(rootView, id);
            if (tvAccountInfo == null) {
                break missingId;
            }

            id = R.id.tv_delivery;
            TextView tvDelivery = ViewBindings.findChildViewById(rootView, id);
            if (tvDelivery == null) {
                break missingId;
            }

            id = R.id.tv_wait_pick;
            TextView tvWaitPick = ViewBindings.findChildViewById(rootView, id);
            if (tvWaitPick == null) {
                break missingId;
            }

            // Reached only when all four lookups succeeded; a non-LinearLayout root throws
            // ClassCastException here.
            return new ItemDriverTaskSelectBinding((LinearLayout) rootView, llTaskSelect, tvAccountInfo,
                    tvDelivery, tvWaitPick);
        }
        // Example: with ll_task_select and tv_account_info present but tv_delivery missing, the
        // message names tv_delivery.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
