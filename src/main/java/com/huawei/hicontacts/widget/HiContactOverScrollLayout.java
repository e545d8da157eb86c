/*
 * Overscroll layout that, at the start of each touch gesture, refreshes its intercept setting from
 * a flag callers set, unless a swipe is marked as in progress; a new flag value takes effect only
 * on the next ACTION_DOWN.
 */
package com.huawei.hicontacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

public class HiContactOverScrollLayout extends HwOverScrollLayout {
    private boolean mAllowInterceptTouchEvent = true;
    private boolean mIsSwiping = false;

    public HiContactOverScrollLayout(Context context) {
        super(context);
    }

    public HiContactOverScrollLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HiContactOverScrollLayout(
            Context context, AttributeSet attributeSet, int defStyleAttribute) {
        super(context, attributeSet, defStyleAttribute);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // A null event returns false without reaching the parent dispatch.
        if (event == null) {
            return false;
        }
        // Allowing interception passes false here, and forbidding it passes true; while swiping,
        // the previous gesture's setting is kept.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mIsSwiping) {
            setDisallowInterceptTouchEvent(!mAllowInterceptTouchEvent);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setAllowInterceptTouchEvent(boolean allowInterceptTouchEvent) {
        mAllowInterceptTouchEvent = allowInterceptTouchEvent;
    }

    public void setIsSwiping(boolean isSwiping) {
        mIsSwiping = isSwiping;
    }
}
