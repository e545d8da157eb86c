/*
 * A LinearLayout whose touch interception can be forced on. While setIntercept(true) is in effect,
 * onInterceptTouchEvent claims every event, so children stop receiving touches. With false, it
 * defers to LinearLayout's default handling.
 */
package com.huawei.hiim.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class InterceptableLinearLayout extends LinearLayout {
    private boolean mIsIntercept;

    public InterceptableLinearLayout(Context context) {
        super(context);
    }

    public InterceptableLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * set Intercept
     * @param intercept is intercept
     */
    public void setIntercept(boolean intercept) {
        // Takes effect from the next dispatched event; the field starts false, so nothing is
        // forced until this is called.
        mIsIntercept = intercept;
    }
}
