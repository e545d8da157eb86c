/*
 * Treats any nonzero vertical scroll offset of the wrapped AbsListView as over-scroll, and reports
 * that raw getScrollY value, positive or negative, as the offset.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

/**
 * Reports the over-scroll offset of an AbsListView.
 */
final class AbsListOverScrollProxy implements HwOverScrollProxy {
    final AbsListView listView;

    public AbsListOverScrollProxy(AbsListView absListView) {
        this.listView = absListView;
    }

    @Override
    public boolean isOverScroll() {
        return listView.getScrollY() != 0;
    }

    @Override
    public int getOverScrollOffset() {
        return listView.getScrollY();
    }
}
