/*
 * Stand-in for com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout (maker's UI widget library), which no registry serves:
 * a plain FrameLayout with the members the app calls.
 */
package com.huawei.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class HwOverScrollLayout extends android.widget.FrameLayout {
    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    private boolean mIsTopOverScrollEnable = true;

    private boolean mIsBottomOverScrollEnable = true;

    private boolean mIsTopOverFlingEnable = true;

    private boolean mIsBottomOverFlingEnable = true;

    private boolean mIsHeadChildScrollWithBodyChild;

    private HwLinkageViewInfoCallBack mLinkageViewInfoCallBack;

    private HwOnOverScrollListener mOnHwOverScrollListener;

    private View mBodyChild;

    /**
     * The scrolling child whose over-scroll this layout follows.
     *
     * @param bodyChild the child
     */
    public void setBodyChild(View bodyChild) {
        mBodyChild = bodyChild;
    }

    private final java.util.List<View> mHeadChildren = new java.util.ArrayList<>();

    /**
     * Adds a view above the body child that moves with it (when head children scroll with the body).
     *
     * @param headChild the view; null is ignored
     */
    public void setHeadChild(View headChild) {
        if (headChild != null && !mHeadChildren.contains(headChild)) {
            mHeadChildren.add(headChild);
        }
    }

    public void setHeadChildScrollWithBodyChildEnable(boolean isEnable) {
        mIsHeadChildScrollWithBodyChild = isEnable;
    }

    public void setLinkageViewInfoCallBack(HwLinkageViewInfoCallBack callBack) {
        mLinkageViewInfoCallBack = callBack;
    }

    public void setOnHwOverScrollListener(HwOnOverScrollListener listener) {
        mOnHwOverScrollListener = listener;
    }

    public void setTopOverScrollEnable(boolean isEnable) {
        mIsTopOverScrollEnable = isEnable;
    }

    public void setBottomOverScrollEnable(boolean isEnable) {
        mIsBottomOverScrollEnable = isEnable;
    }

    public void setTopOverFlingEnable(boolean isEnable) {
        mIsTopOverFlingEnable = isEnable;
    }

    public void setBottomOverFlingEnable(boolean isEnable) {
        mIsBottomOverFlingEnable = isEnable;
    }
    private HwOverScrollCheckListener mOverScrollCheckListener;

    public void setHwOverScrollCheckListener(HwOverScrollCheckListener listener) {
        mOverScrollCheckListener = listener;
    }
    private boolean mIsDisallowInterceptTouchEvent;

    /**
     * Whether the layout leaves the touch events of the current gesture to its children.
     *
     * @param isDisallow true to leave them
     */
    public void setDisallowInterceptTouchEvent(boolean isDisallow) {
        mIsDisallowInterceptTouchEvent = isDisallow;
    }
}
