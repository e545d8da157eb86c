/*
 * Scrolls the list smoothly back to position 0, stopping any running scroll animation first. When
 * the list is not already scrolling to top, it also posts a scroll-used event and records the
 * scroll as used.
 */
package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Scroll to top runnable
 *
 */
class ScrollToTopRunnable implements Runnable {
    final HwRecyclerView recyclerView;

    public ScrollToTopRunnable(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        HwRecyclerView.stopScrollAnimation(recyclerView);
        recyclerView.smoothScrollToPosition(0);

        // This check runs only after the smooth scroll has already been requested.
        if (!HwRecyclerView.isScrollingToTop(recyclerView)) {
            recyclerView.mRollbackRuleDetectorProxy.postScrollUsedEvent();
            HwRecyclerView.setScrollUsed(recyclerView, true);
        }
    }
}
