package com.huawei.hicontacts.hwsdk;

import android.view.MotionEvent;
import android.widget.AbsListView;

import com.huawei.android.widget.HwFastScroller;

/**
 * Adapts HwFastScroller callbacks to an optional FastScrollListenerF.
 */
public class FastScrollerF implements HwFastScroller.FastScrollListener {
    private FastScrollListenerF mFastScrollListener;
    private HwFastScroller mFastScroller;

    /**
     * Listen to fast scrolling events
     */
    public interface FastScrollListenerF {
        /**
         * intercept touch event
         *
         * @param event event
         * @return true if intercept
         */
        boolean onInterceptTouchEvent(MotionEvent event);

        /**
         * size changed
         *
         * @param i new width
         * @param i1 new height
         * @param i2 old width
         * @param i3 old height
         */
        void onSizeChanged(int i, int i1, int i2, int i3);

        /**
         * on touch move
         *
         * @param event event
         * @return true if processed
         */
        boolean onTouchEvent(MotionEvent event);
    }

    /**
     * Constructor
     * <p> uses style 0 </p>
     *
     * @param view list view
     */
    public FastScrollerF(AbsListView view) {
        // Uses style 0 when none is given.
        this(view, 0);
    }

    /**
     * Constructor
     *
     * @param view  list view
     * @param style scroller style
     */
    public FastScrollerF(AbsListView view, int style) {
        mFastScroller = new HwFastScroller(view, style);
    }

    public Object getFastScroller() {
        return mFastScroller.getFastScroller();
    }

    /**
     * set listener
     *
     * @param listener fast scroller listener
     */
    public void setFastScrollListener(FastScrollListenerF listener) {
        // Registers this adapter only when a listener is given. Null unregisters it from the
        // scroller.
        if (listener == null) {
            mFastScroller.setFastScrollListener(null);
        } else {
            mFastScroller.setFastScrollListener(this);
        }
        mFastScrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With no listener the event is reported as handled (true).
        return mFastScrollListener != null ?
                mFastScrollListener.onInterceptTouchEvent(event) : true;
    }

    @Override
    public void onSizeChanged(int i, int i1, int i2, int i3) {
        if (null != mFastScrollListener) {
            mFastScrollListener.onSizeChanged(i, i1, i2, i3);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same rule as onInterceptTouchEvent: true when no listener is set.
        return mFastScrollListener != null ?
                mFastScrollListener.onTouchEvent(event) : true;
    }

    public void remove() {
        mFastScroller.remove();
    }
}
