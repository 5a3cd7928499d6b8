/*
 * Listens to its own seek bar events. onTouchEvent decides at each press whether the whole gesture
 * may move the bar. onStopTrackingTouch reads the final progress, resets it, and then calls the
 * listener.
 */
package com.yw56.overseas.driver.element.slider;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The thumb of the slide-to-confirm control. A drag must start on the thumb; let go at the end of
 * the track it calls back once, let go before the end it springs back to the start.
 */
public class Slider extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnSlideListener {
        void onSlideComplete();
    }

    private OnSlideListener mListener;
    /**
     * Set at each ACTION_DOWN and kept for the rest of that gesture.
     */
    private boolean mTouchOnThumb;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Progress runs from 0 to 100, and only a release at 100 counts as complete.
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A gesture that starts past the thumb is ignored whole, so a tap on the track cannot jump
        // to the end.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Drawable thumb = getThumb();
            // The thumb's right edge is shifted by the left padding; e.g. padding 16 and a right
            // edge of 48 accept a press at x up to 64. With no thumb, every press is accepted.
            mTouchOnThumb = thumb == null || event.getX() <= getPaddingLeft() + thumb.getBounds().right;
        }
        return mTouchOnThumb && super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Read before setProgress(0), which would otherwise make every release look unfinished.
        boolean complete = getProgress() >= getMax();
        setProgress(0);
        if (complete && mListener != null) {
            mListener.onSlideComplete();
        }
    }
}
