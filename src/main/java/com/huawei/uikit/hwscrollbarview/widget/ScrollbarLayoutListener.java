package com.huawei.uikit.hwscrollbarview.widget;

import android.view.ViewTreeObserver;

/**
 * HwScrollbarView layout listener.
 *
 */
class ScrollbarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HwScrollbarView scrollbarView;

    /**
     * The listener is triggered when the global layout state or the visibility of view tree changes.
     *
     * @param scrollbarView Indicates the view to layout.
     */
    public ScrollbarLayoutListener(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    @Override
    public void onGlobalLayout() {
        // Rechecked on every global layout. Content exactly filling the viewport, with range equal
        // to extent, is not scrollable.
        final int scrollRange = scrollbarView.getScrollableViewVerticalScrollRange();
        final int scrollExtent = scrollbarView.getScrollableViewVerticalScrollExtent();
        HwScrollbarView.setScrollable(scrollbarView, scrollRange > scrollExtent);
    }
}
