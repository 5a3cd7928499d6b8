/*
 * Binds the sv_slide_view layout straight into a caller's container, keeping references to a
 * Slider and a text view. Unlike the other bindings, its single inflate overload attaches the
 * inflated views to the parent and then binds the parent itself, so getRoot returns that
 * container.
 */
package com.yw56.overseas.driver.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.yw56.overseas.driver.R;
import com.yw56.overseas.driver.element.slider.Slider;

/**
 * Generated binding class for sv_slide_view layout.
 */
public final class SvSlideViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    /** View: R.id.sv_slider */
    @NonNull
    public final Slider svSlider;

    /** View: R.id.sv_text */
    @NonNull
    public final TextView svText;

    private SvSlideViewBinding(@NonNull View rootView, @NonNull Slider svSlider,
    @NonNull TextView svText) {
        this.rootView = rootView;
        this.svSlider = svSlider;
        this.svText = svText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SvSlideViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The NonNull annotation is not checked at run time, so this explicit test turns a null
        // parent into an NPE naming parent before inflation starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null parent and no flag, inflate adds the layout's views to the parent, which
        // is why the parent rather than the return value is bound.
        inflater.inflate(R.layout.sv_slide_view, parent);
        return bind(parent);
    }

    @NonNull
    public static SvSlideViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.sv_slider;
            // The search runs under the given root, so both views must sit inside the container
            // passed to inflate or given to bind.
            Slider svSlider = ViewBindings.findChildViewById(rootView, id);
            if (svSlider == null) {
                break missingId;
            }

            id = R.id.sv_text;
            TextView svText = ViewBindings.findChildViewById(rootView, id);
            if (svText == null) {
                break missingId;
            }

            // No cast is made: the root stays a plain View, so any container type is accepted.
            return new SvSlideViewBinding(rootView, svSlider, svText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
