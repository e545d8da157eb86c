package com.huawei.uikit.hwscrollbarview.widget;

import android.view.View;
import android.widget.ScrollView;

/**
 * HwScrollbarView overscroll proxy for ScrollView.
 *
 */
final class ScrollViewOverScrollProxy implements HwOverScrollProxy {

    final ScrollView scrollView;

    /**
     * ScrollView overscroll distance calculation.
     *
     * @param scrollView To calculation by a scroll view.
     */
    public ScrollViewOverScrollProxy(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * Largest scrollY before overscroll: child height minus viewport height plus vertical padding,
     * e.g. 1500 - 1000 + 20 + 30 = 550. Zero when there is no child or the child fits.
     */
    private int getScrollRange() {
        int scrollRange = 0;
        View child = scrollView.getChildAt(0);
        if (child != null) {
            scrollRange = Math.max(0, child.getHeight()
                    - scrollView.getHeight() + scrollView.getPaddingTop()
                    + scrollView.getPaddingBottom());
        }
        return scrollRange;
    }

    /**
     * Past the bottom this is positive and past the top negative. With range 550, scrollY 600
     * gives 50 and -40 stays -40.
     */
    @Override
    public int getOverScrollOffset() {
        int scrollY = scrollView.getScrollY();
        if (scrollY > 0) {
            final int scrollRange = getScrollRange();
            if (scrollY > scrollRange) {
                return scrollY - scrollRange;
            } else {
                scrollY = 0;
            }
        }
        return scrollY;
    }

    @Override
    public boolean isOverScroll() {
        final int scrollRange = getScrollRange();
        final int scrollY = scrollView.getScrollY();
        return (scrollY > scrollRange) || (scrollY < 0);
    }

}
