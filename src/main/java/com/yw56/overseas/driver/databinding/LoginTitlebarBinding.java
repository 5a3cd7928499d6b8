/*
 * Wraps the login_titlebar layout, whose root is a RelativeLayout rather than a LinearLayout, with
 * typed access to one image view and one right-hand text view. Both inflate overloads reach bind,
 * which resolves tv_image then tv_right before calling the constructor.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;

/**
 * Generated binding class for login_titlebar layout.
 */
public final class LoginTitlebarBinding implements ViewBinding {
    /**
     * getRoot returns this typed as RelativeLayout, so callers can use its RelativeLayout methods
     * without a cast.
     */
    @NonNull
    private final RelativeLayout rootView;

    /** View: R.id.tv_image */
    @NonNull
    public final ImageView tvImage;

    /** View: R.id.tv_right */
    @NonNull
    public final TextView tvRight;

    private LoginTitlebarBinding(@NonNull RelativeLayout rootView, @NonNull ImageView tvImage,
    @NonNull TextView tvRight) {
        this.rootView = rootView;
        this.tvImage = tvImage;
        this.tvRight = tvRight;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginTitlebarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginTitlebarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // False makes inflate return the title bar itself, not the parent, and that view is what
        // bind casts to RelativeLayout.
        View root = inflater.inflate(R.layout.login_titlebar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginTitlebarBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order, so a layout lacking both ids reports tv_image, the first
        // one checked.
        missingId: {
            id = R.id.tv_image;
            ImageView tvImage = ViewBindings.findChildViewById(rootView, id);
            if (tvImage == null) {
                break missingId;
            }

            id = R.id.tv_right;
            TextView tvRight = ViewBindings.findChildViewById(rootView, id);
            if (tvRight == null) {
                break missingId;
            }

            // The cast throws ClassCastException if bind is handed a view that is not a
            // RelativeLayout.
            return new LoginTitlebarBinding((RelativeLayout) rootView, tvImage, tvRight);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
