/*
 * Extends RecyclerView with switches for over-scroll, physical fling and chain animation, a
 * linked-view callback and a list of over-scroll listeners, each held in a field. Only the
 * over-scroll switch also changes the platform's over-scroll mode.
 */
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import java.util.ArrayList;
import java.util.List;

/**
 * The list widget, over a plain RecyclerView.
 */
public class HwRecyclerView extends androidx.recyclerview.widget.RecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    /**
     * Null is ignored and a listener already present is not added twice; the order of adding is
     * kept.
     */
    private final List<HwOnOverScrollListener> mOverScrollListeners = new ArrayList<>();

    private boolean mIsOverScrollEnabled = true;

    private boolean mIsPhysicalFlingEnabled = true;

    private boolean mIsChainAnimationEnabled;

    private HwLinkedViewCallBack mLinkedViewCallBack;

    public void addOverScrollListener(HwOnOverScrollListener listener) {
        if (listener != null && !mOverScrollListeners.contains(listener)) {
            mOverScrollListeners.add(listener);
        }
    }

    /**
     * Over-scrolling past the ends; the plain list shows its edge glow instead of moving.
     *
     * @param isEnable true to allow
     */
    public void enableOverScroll(boolean isEnable) {
        mIsOverScrollEnabled = isEnable;
        // IF_CONTENT_SCROLLS shows the edge effect only when the content is longer than the view;
        // NEVER turns it off.
        setOverScrollMode(isEnable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    public void enablePhysicalFling(boolean isEnable) {
        mIsPhysicalFlingEnabled = isEnable;
    }

    public void setChainAnimationEnabled(boolean isEnable) {
        mIsChainAnimationEnabled = isEnable;
    }

    public void setLinkedViewCallBack(HwLinkedViewCallBack callBack) {
        mLinkedViewCallBack = callBack;
    }
}
