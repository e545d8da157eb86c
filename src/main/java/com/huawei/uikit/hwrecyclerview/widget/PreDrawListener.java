/*
 * Before each draw, if a pending layout is flagged and the list has children, refreshes the list's
 * visible item infos and then clears the flag.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.view.ViewTreeObserver;

/**
 * PreDrawListener of mPendingLayout
 *
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final HwRecyclerView recyclerView;

    public PreDrawListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onPreDraw() {
        // With no children yet, the flag stays set and the refresh is retried on a later frame.
        if (HwRecyclerView.isPendingLayout(recyclerView)
            && recyclerView.getChildCount() > 0) {
            HwRecyclerView.updateVisibleItemInfos(recyclerView);
            HwRecyclerView.setPendingLayout(recyclerView, false);
        }

        // Returning true lets every frame go ahead and draw.
        return true;
    }
}
