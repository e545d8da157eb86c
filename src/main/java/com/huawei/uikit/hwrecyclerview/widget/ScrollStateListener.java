/*
 * Follows RecyclerView scroll events for HwRecyclerView. It keeps a running vertical scroll total
 * and the latest per-frame deltas. When a settling fling comes to rest, it starts HwRecyclerView's
 * own fling from those deltas, provided over-scroll is enabled for the scroll axis, no spring-back
 * is running and no fling is already active.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.util.Log;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll state listener
 *
 */
class ScrollStateListener extends RecyclerView.OnScrollListener {
    final HwRecyclerView recyclerView;
    /**
     * The last state seen; it is compared with the new state to detect the change from settling to
     * idle.
     */
    private int scrollState = 0;
    /**
     * Deltas from the latest onScrolled call, passed to startFling as its starting values.
     */
    private int scrollX = 0;
    private int scrollY = 0;

    public ScrollStateListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        // At the top edge the running total is reset to 0, so drift from summed deltas does not
        // carry over.
        if (!this.recyclerView.canScrollVertically(-1)) {
            HwRecyclerView.setTotalScrollY(this.recyclerView, 0);
        }

        int formerState = scrollState;
        // The state is stored before any early return, so the next call always compares against
        // the real previous state.
        scrollState = newState;
        if (formerState != RecyclerView.SCROLL_STATE_SETTLING || newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }

        if (HwRecyclerView.getSpringBackAnimator(this.recyclerView) != null
            && HwRecyclerView.getSpringBackAnimator(this.recyclerView).isRunning()) {
            // spring back animator is running, need to wait
            return;
        }

        // start fling if need
        RecyclerView.LayoutManager lm = this.recyclerView.getLayoutManager();
        if (lm == null) {
            Log.e("HwRecyclerView", "onScrollStateChanged: call getLayoutManager failed");
            return;
        }

        // A vertical layout needs vertical over-scroll and a horizontal one needs horizontal
        // over-scroll; if the matching one is off, no fling starts.
        if (lm.canScrollVertically() && !HwRecyclerView.isVerticalOverScrollEnabled(this.recyclerView)) {
            return;
        }

        if (lm.canScrollHorizontally() && !HwRecyclerView.isHorizontalOverScrollEnabled(this.recyclerView)) {
            return;
        }

        OverScroller scroller = HwRecyclerView.getOverScroller(this.recyclerView);
        if (scroller == null) {
            return;
        }

        if (!HwRecyclerView.isFlingRunning(this.recyclerView)) {
            HwRecyclerView.startFling(this.recyclerView, scroller, scrollX, scrollY, 0L);
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrollX = dx;
        scrollY = dy;
        // The total is the sum of dy over all frames; for example, frames of 12, 30 and -5 add 37.
        HwRecyclerView.setTotalScrollY(this.recyclerView, HwRecyclerView.getTotalScrollY(this.recyclerView) + dy);
        HwRecyclerView.onScrollDistanceChanged(this.recyclerView);
    }
}
