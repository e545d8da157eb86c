/*
 * Relays fast-scroll drags from an HwScrollbarView to HwScrollbarHelper.handleFastScroll, passing
 * the wrapped AbsListView along with the current, total and position values unchanged.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

/**
 * Listener to monitor fastscroll event of AbsListView
 */
final class FastScrollListener implements HwScrollbarView.OnFastScrollListener {
    final AbsListView listView;

    public FastScrollListener(AbsListView absListView) {
        this.listView = absListView;
    }

    @Override
    public void onFastScrollChanged(int current, int total, float position) {
        HwScrollbarHelper.handleFastScroll(listView, current, total, position);
    }
}
