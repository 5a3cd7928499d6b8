/*
 * Builds its child views from the binding and forwards the Slider's completion callback as a click
 * on its parent view.
 */
package com.yw56.overseas.driver.element.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.yw56.overseas.driver.databinding.SvSlideViewBinding;

/**
 * Slide-to-confirm control: the text of sv_slide_view with a Slider over it. Sliding to the end
 * confirms like a tap on the row that holds the control, so the row's click listener runs.
 */
public class SlideView extends FrameLayout {

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SvSlideViewBinding binding = SvSlideViewBinding.inflate(LayoutInflater.from(context), this);
        binding.svSlider.setOnSlideListener(() -> {
            // If the parent is not a View, as at a window's root, a finished slide does nothing.
            if (getParent() instanceof View) {
                ((View) getParent()).performClick();
            }
        });
    }
}
