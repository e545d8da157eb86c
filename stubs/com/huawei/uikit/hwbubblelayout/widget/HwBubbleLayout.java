/*
 * Stand-in for com.huawei.uikit.hwbubblelayout.widget.HwBubbleLayout (maker's UI widget library), which no registry serves:
 * a plain FrameLayout with the members the app calls.
 */
package com.huawei.uikit.hwbubblelayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stores the arrow settings in fields and redraws, but has no drawing code of its own, so no
 * bubble or arrow appears, and the radius stays 16.
 */
public class HwBubbleLayout extends android.widget.FrameLayout {
    public HwBubbleLayout(Context context) {
        super(context);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwBubbleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private int mArrowPosition;

    private boolean mIsArrowPositionCenter;

    private int mBubbleRadius = 16;

    public void setArrowPosition(int arrowPosition) {
        mArrowPosition = arrowPosition;
        invalidate();
    }

    public void setArrowPositionCenter(boolean isCenter) {
        mIsArrowPositionCenter = isCenter;
        invalidate();
    }

    public int getBubbleRadius() {
        return mBubbleRadius;
    }
}
