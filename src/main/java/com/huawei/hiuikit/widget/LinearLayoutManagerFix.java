/*
 * Extends LinearLayoutManager and keeps its behavior, but catches two exceptions from the base
 * class and logs them instead of letting them propagate. An IndexOutOfBoundsException during child
 * layout and an IllegalArgumentException during adjacent prefetch are each logged as an error, and
 * the call then returns normally.
 */
package com.huawei.hiuikit.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;

/**
 * LinearLayoutManager that catches possible IllegalArgumentException
 * and IndexOutOfBoundsException crashes.
 *
 */
public class LinearLayoutManagerFix extends LinearLayoutManager {
    private static final String TAG = LinearLayoutManagerFix.class.getSimpleName();

    public LinearLayoutManagerFix(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the base layout throws partway through, the children are left as that partial
            // layout placed them.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.error(TAG, "IndexOutOfBoundsException:Invalid view holder adapter position");
        }
    }

    @Override
    public void collectAdjacentPrefetchPositions(
            int dx, int dy, RecyclerView.State state, RecyclerView.LayoutManager.LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            // If the base prefetch throws, the prefetch positions registered before the exception
            // are kept.
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "IllegalArgumentException:Scrapped or attached views may not be recycled.");
        }
    }
}
