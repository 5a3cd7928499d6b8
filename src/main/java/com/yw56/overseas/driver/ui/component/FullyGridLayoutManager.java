/*
 * Extends the library grid layout manager with one override and passes span count, orientation and
 * reverse order straight to GridLayoutManager.
 */
package com.yw56.overseas.driver.ui.component;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The photo grid inside a row of a photo list. It lays out all of its items at full height and
 * leaves vertical scrolling to the outer list.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Returning false means the grid never takes a vertical drag itself, so a vertical fling
        // that starts on a photo reaches the enclosing list.
        return false;
    }
}
