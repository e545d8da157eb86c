/*
 * Supplies HwRollbackRuleDetector with the list's vertical scroll offset, as reported by
 * RecyclerView.computeVerticalScrollOffset.
 */
package com.huawei.uikit.hwrecyclerview.widget;

/**
 * Scroll Y distance provider
 *
 */
class ScrollYDistanceProvider implements HwRollbackRuleDetector.RollBackScrollListener {
    final HwRecyclerView recyclerView;

    public ScrollYDistanceProvider(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getScrollYDistance() {
        return recyclerView.computeVerticalScrollOffset();
    }
}
