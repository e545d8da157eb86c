package com.huawei.uikit.hwscrollbarview.widget;

import androidx.recyclerview.widget.RecyclerView;

/**
 * HwScrollbarView overscroll proxy for RecyclerView
 *
 */
final class RecyclerViewOverScrollProxy implements HwOverScrollProxy {
    final RecyclerView recyclerView;

    /**
     * RecyclerView overscroll distance calculation.
     *
     * @param recyclerView To calculation by recycler view
     */
    public RecyclerViewOverScrollProxy(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Overscroll is read from translationY. The int cast truncates toward zero, so less than one
     * pixel counts as none.
     */
    private int getTranslationOffset() {
        return (int) recyclerView.getTranslationY();
    }

    /**
     * Negated so a downward pull at the top reports a negative offset, the same sign
     * ScrollViewOverScrollProxy gives at the top.
     */
    @Override
    public int getOverScrollOffset() {
        return -getTranslationOffset();
    }

    @Override
    public boolean isOverScroll() {
        int translationY = getTranslationOffset();
        return translationY != 0;
    }
}
