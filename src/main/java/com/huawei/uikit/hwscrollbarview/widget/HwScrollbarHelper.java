package com.huawei.uikit.hwscrollbarview.widget;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds a scroll bar view to a scrolling view.
 */
public final class HwScrollbarHelper {
    private static final HwScrollBind SCROLL_BIND = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ? new HwScrollBindApi23Impl() : new HwScrollBindBaseImpl();

    private HwScrollbarHelper() {
    }

    /**
     * Binds the bar to a list so that it follows the list's scrolling; the bar hides while idle.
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
        if (recyclerView == null || scrollbarView == null) {
            return false;
        }
        SCROLL_BIND.bindRecyclerView(recyclerView, scrollbarView, isHideScrollbar);
        return true;
    }

    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView) {
        return bindListView(listView, scrollbarView, true);
    }

    public static boolean bindListView(AbsListView listView, HwScrollbarView scrollbarView, boolean isHideScrollbar) {
        if (listView == null || scrollbarView == null) {
            return false;
        }
        SCROLL_BIND.bindListView(listView, scrollbarView, isHideScrollbar);
        return true;
    }

    public static boolean bindScrollView(ScrollView scrollView, HwScrollbarView scrollbarView) {
        if (scrollView == null || scrollbarView == null) {
            return false;
        }
        SCROLL_BIND.bindScrollView(scrollView, scrollbarView, true);
        return true;
    }

    /**
     * Touch on the scrolling view: shows the bar.
     *
     * @param view the list
     * @param scrollbarView the bar view
     * @param event the touch
     */
    public static void onScrollableViewTouchEvent(View view, HwScrollbarView scrollbarView, MotionEvent event) {
        SCROLL_BIND.onScrollableViewTouchEvent(view, scrollbarView, event);
    }

    /**
     * Scrolls a list by the distance the thumb was dragged.
     *
     * @param listView the list
     * @param dX horizontal distance (lists scroll vertically only)
     * @param dY vertical distance in pixels
     * @param velocity drag speed
     */
    static void handleFastScroll(AbsListView listView, int dX, int dY, float velocity) {
        if (listView != null && dY != 0) {
            listView.scrollListBy(dY);
        }
    }

    /**
     * Drags shorter than this scroll the list directly; longer ones fling it.
     *
     * @param recyclerView the list
     * @return the distance, one screen of the list
     */
    static int getMinFlingDistance(RecyclerView recyclerView) {
        return recyclerView.getHeight();
    }

    /**
     * Flings a list in the direction of the drag with its speed.
     *
     * @param recyclerView the list
     * @param dX horizontal distance
     * @param dY vertical distance
     * @param velocity drag speed in pixels a second
     */
    static void flingRecyclerView(RecyclerView recyclerView, int dX, int dY, float velocity) {
        int speed = (int) Math.abs(velocity);
        if (!recyclerView.fling(Integer.signum(dX) * speed, Integer.signum(dY) * speed)) {
            recyclerView.scrollBy(dX, dY);
        }
    }
}
