/*
 * Bridges overscroll callbacks from the recycler view package to HwScrollbarView, so the scrollbar
 * updates while content is overscrolled.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import com.huawei.uikit.hwrecyclerview.widget.HwOnOverScrollListener;

/**
 * HwScrollbarView overscroll listener.
 *
 */
final class ScrollbarOverScrollListener implements HwOnOverScrollListener {

    final HwScrollbarView scrollbarView;

    /**
     * HwScrollbarView is overscroll.
     *
     * @param scrollbarView To listening overscroll.
     */
    public ScrollbarOverScrollListener(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    @Override
    public void onOverScrollStart() {
    }

    @Override
    public void onOverScrolled(float moved) {
        // The moved amount is not used. Each overscroll step just runs the scrollbar's normal
        // scroll-change handling, and the start and end callbacks do nothing.
        scrollbarView.onScrollChanged();
    }

    @Override
    public void onOverScrollEnd() {
    }
}
