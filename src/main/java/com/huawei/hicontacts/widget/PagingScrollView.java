package com.huawei.hicontacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that tells its listener when the user scrolled to the bottom, so that the next
 * page of content can be loaded.
 */
public class PagingScrollView extends ScrollView {
    private OnScrollToBottomListener mOnScrollToBottomListener;

    private boolean mIsAtBottom;

    /**
     * Told when the view reaches or leaves the bottom.
     */
    public interface OnScrollToBottomListener {
        void onScrollBottomListener(boolean isBottom);
    }

    public PagingScrollView(Context context) {
        super(context);
    }

    public PagingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PagingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
        mOnScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        boolean isAtBottom = child != null && top + getHeight() >= child.getHeight();
        if (isAtBottom != mIsAtBottom) {
            mIsAtBottom = isAtBottom;
            if (mOnScrollToBottomListener != null) {
                mOnScrollToBottomListener.onScrollBottomListener(isAtBottom);
            }
        }
    }
}
