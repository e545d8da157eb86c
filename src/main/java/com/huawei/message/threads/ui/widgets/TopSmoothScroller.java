/*
 * Smooth scroller that, when scrolling ends, lines the target view's start edge (top when
 * vertical, left when horizontal) up with the RecyclerView's start.
 */
package com.huawei.message.threads.ui.widgets;

import android.content.Context;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * TopSmoothScroller
 *
 */
public class TopSmoothScroller extends LinearSmoothScroller {
    /**
     * TopSmoothScroller
     *
     * @param context context
     */
    public TopSmoothScroller(Context context) {
        super(context);
    }

    @Override
    public int getVerticalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    public int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }
}
