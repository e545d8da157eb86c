/*
 * Forwards each AbsListView scroll callback to the bound HwScrollbarView so it can refresh its
 * position.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.widget.AbsListView;

class AbsListScrollListener implements AbsListView.OnScrollListener {
    final HwScrollBindBaseImpl impl;
    final HwScrollbarView scrollbar;

    public AbsListScrollListener(HwScrollBindBaseImpl bindBaseImpl, HwScrollbarView newScrollbar) {
        this.impl = bindBaseImpl;
        this.scrollbar = newScrollbar;
    }

    /**
     * Idle, touch and fling transitions are ignored; only position changes reach the scrollbar.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scrollbar.onScrollChanged();
    }
}
