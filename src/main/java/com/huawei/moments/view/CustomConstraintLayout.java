/*
 * Lets an outside observer see each non-null touch event that reaches this layout, before the
 * layout's normal dispatch handles it. The observer only watches: its callback returns nothing, so
 * it cannot consume an event or change how it is routed.
 */
package com.huawei.moments.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A custom constraint layout with dispatchTouchEvent rewritten
 *
 */
public class CustomConstraintLayout extends ConstraintLayout {
    private OnDispatchTouchEvent mOnDispatchTouchEvent;

    public CustomConstraintLayout(Context context) {
        super(context);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A null event or an unset observer skips the callback, and the result always comes from
        // the standard ConstraintLayout dispatch.
        if (mOnDispatchTouchEvent != null && event != null) {
            mOnDispatchTouchEvent.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Passing null removes the observer.
     */
    public void setOnDispatchTouchEvent(OnDispatchTouchEvent onDispatchTouchEvent) {
        this.mOnDispatchTouchEvent = onDispatchTouchEvent;
    }

    /**
     * CustomConstraintLayout dispatchTouchEvent interface
     *
     */
    public interface OnDispatchTouchEvent {
        /**
         * dispatchTouchEvent interface
         *
         * @param event event
         */
        void dispatchTouchEvent(MotionEvent event);
    }
}
