/*
 * Declares a fast-scroll contract: fastScroller attaches to an AbsListView with a bottom padding,
 * remove detaches, and touch and size events reach the caller through the nested
 * FastScrollListener.
 */
package com.huawei.meetime.vendor.api.widget;

import android.view.MotionEvent;
import android.widget.AbsListView;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * For the fast scroller.
 */
public interface FastScrollerApi {

    /**
     * Creates the vendor implementation.
     *
     * @return the implementation.
     */
    static FastScrollerApi create() {
        // Delegates to ApiFactory with the key "Vendor" and this interface's class.
        return ApiFactory.create("Vendor", FastScrollerApi.class);
    }

    void fastScroller(AbsListView listView, int padingBottom);

    void remove();

    void setFastScrollListener(FastScrollListener fastScrollListener);

    /**
     * Returns Object, so callers must cast to use anything specific to the scroller.
     */
    Object getFastScroller();

    /**
     * Callbacks the scroller reports through; the boolean returns follow the usual View rule that
     * true means the event was consumed.
     */
    interface FastScrollListener{

        boolean onInterceptTouchEvent(MotionEvent motionEvent);

        boolean onTouchEvent(MotionEvent motionEvent);

        /**
         * Parameters come new size first, then old, as in View.onSizeChanged.
         */
        void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight);
    }
}
