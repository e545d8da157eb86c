/*
 * Turns scrollbar fast-scroll deltas into RecyclerView motion. It picks either an immediate scroll
 * or a velocity-driven fling, based on the vertical distance.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Performs fast scrolling for RecyclerView.
 *
 */
final class RecyclerViewFastScrollListener implements HwScrollbarView.OnFastScrollListener {

    final RecyclerView recyclerView;

    /**
     * RecyclerView fling auxiliary.
     *
     * @param recyclerView To fast scroll view.
     */
    public RecyclerViewFastScrollListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onFastScrollChanged(int dX, int dY, float velocity) {
        // Only dY is tested. A move shorter than the helper's minimum fling distance scrolls both
        // axes at once; anything at or above it flings with the given velocity.
        final int flingRequirement = HwScrollbarHelper.getMinFlingDistance(recyclerView);
        if (Math.abs(dY) < flingRequirement) {
            recyclerView.scrollBy(dX, dY);
        } else {
            HwScrollbarHelper.flingRecyclerView(recyclerView, dX, dY, velocity);
        }
    }

}
