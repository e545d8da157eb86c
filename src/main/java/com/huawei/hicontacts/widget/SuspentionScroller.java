package com.huawei.hicontacts.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.huawei.meetime.vendor.widget.MeeTimeListView;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

/**
 * The call log's container with a floating header (the call type tabs): the header slides away
 * while the list scrolls down and comes back when it scrolls up or stops, and a key listener may
 * take key events first (car screens).
 */
public class SuspentionScroller extends RelativeLayout {
    private static final long ANIMATION_DURATION = 200L;

    private View mSuspentionView;
    private HwScrollbarView mScrollbarView;
    private SuspentionCallback mSuspentionCallback;
    private InterceptKeyEventListener mInterceptKeyEventListener;
    private int mLastFirstVisibleItem;

    /**
     * Told when the header moved, so that views below it can follow.
     */
    public interface SuspentionCallback {
        void onSuspentionChanged();
    }

    /**
     * Takes key events before the container.
     */
    public interface InterceptKeyEventListener {
        boolean onInterceptKeyEvent(KeyEvent event);
    }

    public SuspentionScroller(Context context) {
        super(context);
    }

    public SuspentionScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuspentionScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSuspentionView(View suspentionView) {
        mSuspentionView = suspentionView;
    }

    /**
     * The list under the header and its scroll bar (redrawn when the header moves).
     */
    public void setListViewAndScrollbarView(MeeTimeListView listView, HwScrollbarView scrollbarView) {
        mScrollbarView = scrollbarView;
    }

    public void setSuspentionCallback(SuspentionCallback callback) {
        mSuspentionCallback = callback;
    }

    public void setInterceptKeyEventListener(InterceptKeyEventListener listener) {
        mInterceptKeyEventListener = listener;
    }

    /**
     * Starts with the header shown.
     */
    public void init() {
        mLastFirstVisibleItem = 0;
        showSuspentionView(0);
    }

    /**
     * Follows the list: the header hides while the list moves down, shows again when it stops at
     * the top or moves up.
     */
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (listView == null) {
            return;
        }
        int first = listView.getFirstVisiblePosition();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (first == 0 || first < mLastFirstVisibleItem) {
                showSuspentionView(ANIMATION_DURATION);
            }
        } else if (first > mLastFirstVisibleItem) {
            hideSuspentionView(ANIMATION_DURATION, true);
        }
        mLastFirstVisibleItem = first;
    }

    /**
     * Slides the header back in when the tabs change.
     */
    public void startAnimationOfSubTab() {
        showSuspentionView(ANIMATION_DURATION);
    }

    public void showSuspentionView(long duration) {
        moveHeader(0, duration);
    }

    /**
     * Slides the header out.
     *
     * @param isAnimate whether it slides (else it goes at once)
     */
    public void hideSuspentionView(long duration, boolean isAnimate) {
        if (mSuspentionView == null) {
            return;
        }
        moveHeader(-mSuspentionView.getHeight(), isAnimate ? duration : 0L);
    }

    /**
     * Hides the header at once.
     */
    public void hideSuspention() {
        hideSuspentionView(0L, false);
    }

    public boolean isSuspentionViewVisible() {
        return mSuspentionView != null && mSuspentionView.getVisibility() == View.VISIBLE
                && mSuspentionView.getTranslationY() == 0f;
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (mInterceptKeyEventListener != null && mInterceptKeyEventListener.onInterceptKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void moveHeader(float translationY, long duration) {
        if (mSuspentionView == null) {
            return;
        }
        if (duration <= 0L) {
            mSuspentionView.setTranslationY(translationY);
            notifyChanged();
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(mSuspentionView.getTranslationY(), translationY);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            mSuspentionView.setTranslationY((float) animation.getAnimatedValue());
            notifyChanged();
        });
        animator.start();
    }

    private void notifyChanged() {
        if (mScrollbarView != null) {
            mScrollbarView.invalidate();
        }
        if (mSuspentionCallback != null) {
            mSuspentionCallback.onSuspentionChanged();
        }
    }
}
