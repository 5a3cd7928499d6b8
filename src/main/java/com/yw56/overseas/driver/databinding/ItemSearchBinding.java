/*
 * Wraps the item_search layout, a LinearLayout holding one text view, and lets callers either
 * inflate it or bind a view they already have. bind checks the single id before construction, so
 * tvShowData is never null on a built binding.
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

/**
 * Generated binding class for item_search layout.
 */
public final class ItemSearchBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /** View: R.id.tv_show_data */
    @NonNull
    public final TextView tvShowData;

    private ItemSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView tvShowData) {
        this.rootView = rootView;
        this.tvShowData = tvShowData;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's layout_ attributes give no params, so the caller adding it
        // must set them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False makes inflate return the new layout, not the parent, which is what bind must
        // receive.
        View root = inflater.inflate(R.layout.item_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemSearchBinding bind(@NonNull View rootView) {
        int id;
        // With one lookup there is one failure path: a missing tv_show_data breaks out and is
        // reported by name below.
        missingId: {
            id = R.id.tv_show_data;
            TextView tvShowData = ViewBindings.findChildViewById(rootView, id);
            if (tvShowData == null) {
                break missingId;
            }

            // A root that is not a LinearLayout throws ClassCastException here.
            return new ItemSearchBinding((LinearLayout) rootView, tvShowData);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
