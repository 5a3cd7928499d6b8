/*
 * Wraps the titlebar layout, a RelativeLayout root with a back image, a back container, a
 * right-hand text and a title text. Both inflate overloads end in bind, which checks image_back,
 * ll_back, tv_right and tv_title in that order and only then builds the binding, so every field is
 * non-null once constructed.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

/**
 * Generated binding class for titlebar layout.
 */
public final class TitlebarBinding implements ViewBinding {
    /**
     * getRoot returns this typed as RelativeLayout, matching the cast made in bind.
     */
    @NonNull
    private final RelativeLayout rootView;

    /** View: R.id.image_back */
    @NonNull
    public final ImageView imageBack;

    /** View: R.id.ll_back */
    @NonNull
    public final LinearLayout llBack;

    /** View: R.id.tv_right */
    @NonNull
    public final TextView tvRight;

    /** View: R.id.tv_title */
    @NonNull
    public final TextView tvTitle;

    private TitlebarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageBack,
    @NonNull LinearLayout llBack, @NonNull TextView tvRight, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.imageBack = imageBack;
        this.llBack = llBack;
        this.tvRight = tvRight;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitlebarBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root's layout_ attributes are not applied, so the caller must give
        // params when adding it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitlebarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps inflate returning the title bar itself rather than the parent.
        View root = inflater.inflate(R.layout.titlebar, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TitlebarBinding bind(@NonNull View rootView) {
        int id;
        // Each break leaves id at the failed lookup; with ll_back missing, image_back has already
        // been found, id equals R.id.ll_back, and the tv_right and tv_title lookups are skipped.
        missingId: {
            id = R.id.image_back;
            ImageView imageBack = ViewBindings.findChildViewById(rootView, id);
            if (imageBack == null) {
                break missingId;
            }

            id = R.id.ll_back;
            LinearLayout llBack = ViewBindings.findChildViewById(rootView, id);
            if (llBack == null) {
                break missingId;
            }

            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            return new TitlebarBinding((RelativeLayout) rootView, imageBack, llBack, tvRight,
                    tvTitle);
        }
        // The message names the first missing id, for example package:id/tv_title when only the
        // title text is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
