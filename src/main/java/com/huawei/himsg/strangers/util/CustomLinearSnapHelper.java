/*
 * Overrides LinearSnapHelper's distance calculation so a card settles with its start edge at the
 * list's start padding instead of being centered; choosing the target view is left to
 * LinearSnapHelper.
 */
package com.huawei.himsg.strangers.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps the recommendation cards to their start edge rather than to the center.
 */
public class CustomLinearSnapHelper extends LinearSnapHelper {
    private OrientationHelper mHorizontalHelper;

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
            @NonNull View targetView) {
        int[] out = new int[2];
        // Vertical lists get {0, 0}, so they never snap.
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            // Example: a card whose decorated start is at 120 px with 16 px start padding gives a
            // scroll of 104 px; a card left of the padding gives a negative value.
            out[0] = helper.getDecoratedStart(targetView) - helper.getStartAfterPadding();
        }
        return out;
    }

    private OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        // The helper is cached and rebuilt only when a different layout manager is passed in.
        if (mHorizontalHelper == null || mHorizontalHelper.getLayoutManager() != layoutManager) {
            mHorizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return mHorizontalHelper;
    }
}
