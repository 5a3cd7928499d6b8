/*
 * Exposes the views of item_driver_config_group: an ImageView, a nested LinearLayout and a
 * TextView under a LinearLayout root. The inflate overloads create the tree and feed it to bind,
 * which resolves the three children in order and fails on the first one that is missing. The
 * instance keeps direct final references, so reads after construction need no further view
 * searches.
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

public final class ItemDriverConfigGroupBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivCheck;

    @NonNull
    public final LinearLayout llCheck;

    @NonNull
    public final TextView tvGroupName;

    /**
     * Stores the references unchanged; only bind calls this, after it has checked each one for
     * null.
     */
    private ItemDriverConfigGroupBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
            @NonNull LinearLayout llCheck, @NonNull TextView tvGroupName) {
        this.rootView = rootView;
        this.ivCheck = ivCheck;
        this.llCheck = llCheck;
        this.tvGroupName = tvGroupName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDriverConfigGroupBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflate(inflater, null, false): a detached root with no parent layout
        // params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDriverConfigGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false keeps the returned view as this layout's root, which
        // bind then casts.
        View view = inflater.inflate(R.layout.item_driver_config_group, parent, false);
        if (attachToParent) {
            // Only valid with a non-null parent; the root is appended as the parent's last child.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ItemDriverConfigGroupBinding bind(@NonNull View rootView) {
        // Each lookup records its id so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.iv_check;
            ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
            if (ivCheck == null) {
                break missingId;
            }

            id = R.id.ll_check;
            // ll_check is resolved as a LinearLayout; if the view with that id is of an unrelated
            // type, the assignment throws ClassCastException.
            LinearLayout llCheck = ViewBindings.findChildViewById(rootView, id);
            if (llCheck == null) {
                break missingId;
            }

            id = R.id.tv_group_name;
            TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
            if (tvGroupName == null) {
                break missingId;
            }

            // All three children exist at this point; the root itself must be a LinearLayout for
            // the cast to succeed.
            return new ItemDriverConfigGroupBinding((LinearLayout) rootView, ivCheck, llCheck, tvGroupName);
        }
        // For example, when only tv_group_name is missing, the first two lookups pass and the
        // message names tv_group_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
