package com.huawei.uikit.hwscrollbarview.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * HwScrollbar touch listener.
 *
 */
class ScrollbarTouchListener implements View.OnTouchListener {

    final HwScrollbarView scrollbarView;

    /**
     * The listener is triggered when any action is performed on the touch.
     *
     * @param scrollbarView Indicates the view to touch.
     */
    public ScrollbarTouchListener(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the scrollbar is dragged, the touch is consumed so the scrollable view does not
        // also scroll.
        if (HwScrollbarView.isDragging(scrollbarView)) {
            return true;
        }
        // Otherwise the scrollbar sees the event, and false lets the scrollable view handle it
        // normally.
        HwScrollbarView.handleScrollableViewTouch(scrollbarView, motionEvent);
        return false;
    }
}
