/*
 * Refreshes the bound HwScrollbarView on every RecyclerView scroll callback. Because it is added
 * with addOnScrollListener, it sits alongside other listeners, and it ignores dx and dy.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final HwScrollBindBaseImpl impl;
    final HwScrollbarView scrollbar;

    public RecyclerScrollListener(HwScrollBindBaseImpl bindBaseImpl, HwScrollbarView newScrollbar) {
        this.impl = bindBaseImpl;
        this.scrollbar = newScrollbar;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        scrollbar.onScrollChanged();
    }
}
