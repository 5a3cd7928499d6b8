/*
 * Lays items out in a line and drives a PagerSnapHelper whose attachment follows the
 * RecyclerView's window attach and detach.
 */
package com.yw56.overseas.driver.element;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A linear layout that moves one card at a time, like a ViewPager: a scroll settles with one item
 * centred, so findFirstCompletelyVisibleItemPosition names the card on screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();

    public ViewPagerLayoutManager(Context context, int orientation) {
        // The layout is never reversed.
        super(context, orientation, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // The helper needs the RecyclerView, which is only at hand here; attaching throws
        // IllegalStateException if the list already has another fling listener.
        mPagerSnapHelper.attachToRecyclerView(view);
    }

    /**
     * Detaching frees the RecyclerView's fling listener, so a new layout manager set on the same
     * list can attach its own snap helper.
     */
    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        mPagerSnapHelper.attachToRecyclerView(null);
    }
}
