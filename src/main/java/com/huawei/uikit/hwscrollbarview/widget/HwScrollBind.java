package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds a scroll bar to the scroll events of a list, recycler or scroll view.
 */
interface HwScrollBind {
    /**
     * Binds to a list view.
     *
     * @param listView the list
     * @param scrollbar the bar
     * @param needAutoHide hide the bar while not scrolling
     */
    void bindListView(AbsListView listView, HwScrollbarView scrollbar, boolean needAutoHide);

    /**
     * Binds to a recycler view.
     *
     * @param recyclerView the list
     * @param scrollbar the bar
     * @param needAutoHide hide the bar while not scrolling
     */
    void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbar, boolean needAutoHide);

    /**
     * Binds to a scroll view.
     *
     * @param scrollView the scroll view
     * @param scrollbar the bar
     * @param needAutoHide hide the bar while not scrolling
     */
    void bindScrollView(ScrollView scrollView, HwScrollbarView scrollbar, boolean needAutoHide);

    /**
     * Passes a touch of the scrollable view on to the bar.
     *
     * @param hostView the scrollable view
     * @param scrollbar the bar
     * @param ev the touch
     */
    void onScrollableViewTouchEvent(View hostView, HwScrollbarView scrollbar, MotionEvent ev);
}
