/*
 * Edit text that decides, gesture by gesture, whether it or its parent handles vertical drags.
 * Measuring records whether the text overflows the visible area. While it does and no edge has
 * been hit, touches ask the parent not to intercept. Once a scroll reaches the top or the bottom,
 * the parent may intercept and the rest of the gesture is cancelled here.
 */
package com.huawei.moments.publish.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText that keeps its parent from intercepting touch events while its text can be
 * scrolled vertically, and lets the parent intercept them otherwise.
 *
 */
public class DetachSlidEditText extends EditText {
    private boolean isCanVerticalScroll;
    private int offsetHeight;
    /**
     * Set when a scroll reaches either edge, not only the bottom; cleared on the next finger-down,
     * which itself still passes through uncancelled.
     */
    private boolean isBottom = false;

    public DetachSlidEditText(Context context) {
        super(context);
    }

    public DetachSlidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachSlidEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean canVerticalScroll() {
        int scrollY = getScrollY();
        // How far the laid-out text exceeds the inner height. Example: text 500, view 300 and
        // paddings of 20 and 20 give 240. Short text gives a negative value, and then scrollY 0
        // fails both tests below.
        offsetHeight = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop()
            - getCompoundPaddingBottom());
        if (offsetHeight == 0) {
            return false;
        }
        return scrollY > 0 || scrollY < offsetHeight - 1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isBottom = false;
        }
        if (isBottom) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        isCanVerticalScroll = canVerticalScroll();
    }

    @Override
    public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        if (vert == offsetHeight || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            isCanVerticalScroll = true;
            isBottom = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        boolean consume = super.onTouchEvent(event);
        if (isCanVerticalScroll) {
            if (!isBottom) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return consume;
    }
}
