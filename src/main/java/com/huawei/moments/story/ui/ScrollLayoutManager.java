/*
 * Extends LinearLayoutManager so vertical scrolling can be turned off while isSwiped(true) is in
 * effect. The IllegalArgumentException from prefetch collection and the IndexOutOfBoundsException
 * from child layout are caught and logged, so they do not propagate.
 */
package com.huawei.moments.story.ui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;

/**
 * 重写LinearLayoutManager
 */
public class ScrollLayoutManager extends LinearLayoutManager {
    private static final String TAG = ScrollLayoutManager.class.getSimpleName();
    private boolean mIsSwiped;

    public ScrollLayoutManager(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // While swiped, the list refuses vertical scrolling regardless of content, which stops a
        // swipe gesture from also scrolling the list.
        if (mIsSwiped) {
            return false;
        }
        return super.canScrollVertically();
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state,
                                                 LayoutPrefetchRegistry layoutPrefetchRegistry) {
        // A failed prefetch is skipped; the views are still laid out by normal layout.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "Scrapped or attached views may not be recycled.");
        }
    }

    /**
     * Sets the lock read by canScrollVertically; it stays in force until called again with false.
     */
    public void isSwiped(boolean isSwiped) {
        mIsSwiped = isSwiped;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // If layout fails on an out-of-range holder position, this pass is abandoned after logging
        // instead of crashing the list.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "IndexOutOfBoundsException:Invalid view holder adapter position");
        }

    }
}
