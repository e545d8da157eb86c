package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.ScrollView;

/**
 * Performs fast scrolling for ScrollView.
 *
 */
final class ScrollViewFastScrollListener implements HwScrollbarView.OnFastScrollListener {

    final ScrollView scrollView;

    /**
     * Creates the fast scroll listener.
     *
     * @param scrollView To fast scroll view.
     */
    public ScrollViewFastScrollListener(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Forwards the scrollbar's fast-scroll deltas to the ScrollView as an animated scroll rather
     * than an immediate jump.
     */
    @Override
    public void onFastScrollChanged(int dX, int dY, float velocity) {
        scrollView.smoothScrollBy(dX, dY);
    }
}
