/*
 * Stand-in for com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper (maker's UI widget library), which no registry serves:
 * the members the app calls, on plain Android.
 */
package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import androidx.recyclerview.widget.RecyclerView;
public final class HwScrollbarHelper {
    private HwScrollbarHelper() {
    }
    /**
     * Shows the list's own scroll bar in place of the separate bar view.
     *
     * @param recyclerView the list
     * @param scrollbarView the bar view
     * @return true when bound
     */
    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView) {
        return bindRecyclerView(recyclerView, scrollbarView, true);
    }

    public static boolean bindRecyclerView(RecyclerView recyclerView, HwScrollbarView scrollbarView,
        boolean isHideScrollbar) {
        if (recyclerView == null) {
            return false;
        }
        recyclerView.setVerticalScrollBarEnabled(true);
        hide(scrollbarView);
        return true;
    }

    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView) {
        return bindListView(listView, scrollbarView, true);
    }

    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView, boolean isHideScrollbar) {
        if (listView == null) {
            return false;
        }
        listView.setVerticalScrollBarEnabled(true);
        hide(scrollbarView);
        return true;
    }

    public static boolean bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        if (scrollView == null) {
            return false;
        }
        scrollView.setVerticalScrollBarEnabled(true);
        hide(scrollbarView);
        return true;
    }

    private static void hide(HwScrollbarView scrollbarView) {
        if (scrollbarView != null) {
            scrollbarView.setVisibility(View.GONE);
        }
    }

    /**
     * Touch on the list while a fast-scroll bar is shown; the plain bar needs nothing.
     *
     * @param view the list
     * @param scrollbarView the bar view
     * @param event the touch
     */
    public static void onScrollableViewTouchEvent(View view, HwScrollbarView scrollbarView, MotionEvent event) {
    }
}
