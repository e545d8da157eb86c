package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Basic implementation of HwScrollBind.
 */
public class HwScrollBindBaseImpl implements HwScrollBind {
    /**
     * WARNING: setting another AbsListView.OnScrollListener afterwards replaces the one set here.
     *
     * @param listView  The ListView
     * @param scrollbar The HwScrollbarView
     * @param needAutoHide Auto hide while not scroll
     */
    @Override
    public void bindListView(AbsListView listView, HwScrollbarView scrollbar, boolean needAutoHide) {
        if (listView != null && scrollbar != null) {
            scrollbar.setScrollableView(listView, needAutoHide);
            listView.setOnScrollListener(new AbsListScrollListener(this, scrollbar));
        }
    }

    /**
     * Binds the scrollbar to a RecyclerView by adding a scroll listener to it.
     *
     * @param recyclerView The RecyclerView
     * @param scrollbar    The HwScrollbarView
     * @param needAutoHide Auto hide while not scroll
     */
    @Override
    public void bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbar, boolean needAutoHide) {
        // addOnScrollListener adds to existing listeners rather than replacing them. Binding the
        // same RecyclerView twice therefore makes the scrollbar update twice per scroll.
        if (recyclerView != null && scrollbar != null) {
            scrollbar.setScrollableView(recyclerView, needAutoHide);
            recyclerView.addOnScrollListener(new RecyclerScrollListener(this, scrollbar));
        }
    }

    /**
     * API Require: 23.
     *
     * @param scrollView   The ScrollView
     * @param scrollbar    The HwScrollbarView
     * @param needAutoHide Auto hide while not scroll
     */
    @Override
    public void bindScrollView(ScrollView scrollView, HwScrollbarView scrollbar, boolean needAutoHide) {
        // ScrollView can use View.OnScrollChangeListener setScrollListener that is 23 version api.
        // this method in the HwScrollBindApi23Impl class has realized that.
    }

    /**
     * Passes a touch event of the host view on to the HwScrollbarView.
     *
     * @param hostView  Host view that onTouchEvent occurs.
     * @param scrollbar HwScrollbarView
     * @param ev Motion event
     */
    @Override
    public void onScrollableViewTouchEvent(View hostView, HwScrollbarView scrollbar, MotionEvent ev) {
        // Nothing is passed on if any argument is null.
        if (hostView != null && scrollbar != null && ev != null) {
            scrollbar.onScrollableViewTouchEvent(hostView, ev);
        }
    }
}
