/*
 * A list view that scrolls back to the top when a system status-bar-click broadcast arrives, and
 * that can bring a requested position into view on the next layout pass. The receiver is
 * registered on attach and unregistered on detach, and isRegisteredReceiver prevents double
 * registration; setScrollTopEnable toggles the same pair at runtime. requestPositionToScreen only
 * records a target and asks for layout. layoutChildren then consumes that request once, skips
 * positions already inside the visible rows, and either jumps or smooth-scrolls so the item sits
 * about a third of the way down the view.
 */
package com.huawei.meetime.vendor.hihonor.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.util.AttributeSet;
import android.util.Log;

import com.hihonor.android.widget.ListView;

public class AutoScrollListView extends ListView {

    /**
     * 用于监听状态栏点击用于回到顶部
     */
    public interface ScrollToTopListener {
        /**
         * Invoked right after the smooth scroll to the top has been started, not when its
         * animation ends.
         */
        public void onScroll2TopEnd();
    }
    /**
     * 常量
     */
    private static final String TAG = AutoScrollListView.class.getSimpleName();

    /**
     * Sentinel for "no pending request"; a request for position -1 cannot be told apart from none.
     */
    private static final int REQUESTED_SCROLL_POSITION = -1;

    /**
     * Fraction of the view height used as the target item's top offset, for example 0.33 × 900 px
     * gives 297 px.
     */
    private static final float PREFERRED_SELECTION_OFFSET_FROM_TOP = 0.33f;

    /**
     * Multiplier on the interactive row span that sets how far from the target a smooth scroll may
     * start.
     */
    private static final int TWO_SCREEN = 2;

    /**
     * Multiplied by the visible child count to cap how far a scroll to the top animates.
     */
    public static final int SCROLL_SCREEN_PAGE_COUNT = 15;

    private static final String ACTION_STATUS_BAR_CLICKED = "com.huawei.intent.action.CLICK_STATUSBAR";

    private static final String SYSTEMUI_PERMITION = "huawei.permission.CLICK_STATUSBAR_BROADCAST";

    public static final int SCROLL_TO_TOP_DURATION = 600;

    private int mRequestedScrollPosition = REQUESTED_SCROLL_POSITION;
    private boolean isSmoothScrollRequested;

    /**
     * Runs on each matching broadcast; the intent filter and the sender permission are set in
     * registerReceiver.
     */
    private BroadcastReceiver mStatusBarClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            Log.i(TAG, "mStatusBarClickReceiver is onReceive");
            if (ACTION_STATUS_BAR_CLICKED.equals(intent.getAction())) {
                // 调用快速滚动到列表顶部
                int pageHeight = getChildCount() * SCROLL_SCREEN_PAGE_COUNT;
                if (getFirstVisiblePosition() > pageHeight) {
                    setSelection(pageHeight);
                }
                smoothScrollToPositionFromTop(0, 0, SCROLL_TO_TOP_DURATION);
                if (mScrollListener != null) {
                    mScrollListener.onScroll2TopEnd();
                }
            }
        }
    };

    /**
     * Context used to register and unregister the receiver; both steps are skipped when it is
     * null.
     */
    private Context mContext  = null;
    private IntentFilter mFilter;
    private ScrollToTopListener mScrollListener;
    /**
     * True only between a successful register and a successful unregister; it lets repeated attach
     * calls or enable calls stay harmless.
     */
    private boolean isRegisteredReceiver;

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public AutoScrollListView(Context context) {
        super(context);
        this.mContext = context;
    }

    public void setScrollListener(ScrollToTopListener scrollListener) {
        mScrollListener = scrollListener;
    }

    /**
     * 注册广播
     */
    public void registerReceiver() {
        if (!isRegisteredReceiver && mContext != null) {
            if (mFilter == null) {
                mFilter = new IntentFilter(ACTION_STATUS_BAR_CLICKED);
            }
            try {
                // Only senders holding the given permission can deliver; a null handler means
                // delivery on the main thread.
                mContext.registerReceiver(mStatusBarClickReceiver, mFilter,
                        SYSTEMUI_PERMITION, null);
                isRegisteredReceiver = true;
            } catch (ReceiverCallNotAllowedException e) {
                Log.w(TAG, "register receiver for click status bar failed,"
                        + "ReceiverCallNotAllowedException");
                // Registration can throw, for example for a receiver-restricted context; the flag
                // stays false, so a later attach or enable call tries again.
                isRegisteredReceiver = false;
            }
        }
        Log.i(TAG, "registerReceiver,end,mHasRegisteredReceiver=" + isRegisteredReceiver);
    }

    private void unregisterReceiver() {
        if (isRegisteredReceiver && mContext != null) {
            try {
                // Throws IllegalArgumentException if the receiver is not registered; in that case
                // the flag is left as it was.
                mContext.unregisterReceiver(mStatusBarClickReceiver);
                isRegisteredReceiver = false;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unregisterReceiver for click status bar faild, IllegalArgumentException");
            }
        }
        Log.i(TAG, "unregisterReceiver,end,mHasRegisteredReceiver=" + isRegisteredReceiver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    public void setScrollTopEnable(boolean enable) {
        // Returns early when the list is already in the requested state, so repeated calls neither
        // register twice nor unregister twice.
        if (enable == isRegisteredReceiver) {
            return;
        }
        if (enable) {
            registerReceiver();
        } else {
            unregisterReceiver();
        }
    }

    /**
     * 外部调用接口，滑动到指定位置
     *
     * @param position 需要滑动的位置
     * @param smoothScroll true表示平滑滑动，false表示直接滑动
     */
    public void requestPositionToScreen(int position, boolean smoothScroll) {
        // Only records the request; scrolling happens in layoutChildren after the requested
        // layout, so a second call before that pass replaces the first.
        mRequestedScrollPosition = position;
        isSmoothScrollRequested = smoothScroll;
        requestLayout();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // 如果不需要滚动，直接退出
        if (mRequestedScrollPosition == REQUESTED_SCROLL_POSITION) {
            return;
        }
        int position = mRequestedScrollPosition;
        // The request is cleared before any scrolling, so the nested super.layoutChildren calls
        // below and later passes do not repeat it.
        mRequestedScrollPosition = REQUESTED_SCROLL_POSITION;
        // 滑动到目标位置如果不影响可交互的item则退出
        int firstInteractivePosition = getFirstVisiblePosition() + 1;
        int lastInteractivePosition = getLastVisiblePosition() - 1;
        if (position >= firstInteractivePosition && position <= lastInteractivePosition) {
            return;
        }
        int offset = 0;
        try {
            // The float-to-int conversion truncates, for example 1000 × 0.33 gives 330.
            offset = (Float.valueOf(getHeight() * PREFERRED_SELECTION_OFFSET_FROM_TOP)).intValue();
        } catch (NumberFormatException e) {
            Log.e(TAG, "layoutChildren float to int abnormal");
            return;
        }
        // 不需要平滑滚动
        if (!isSmoothScrollRequested) {
            // Jumps directly, then lays out again at once so the new position applies in this same
            // pass.
            setSelectionFromTop(position, offset);
            super.layoutChildren();
        } else {
            // 平滑滚动
            int scrollOffset = (lastInteractivePosition - firstInteractivePosition) * TWO_SCREEN;
            // For a target above the view, the list first jumps to a row scrollOffset below the
            // target, capped at the last item, so the animation covers at most that many rows. For
            // example, target 2 with an offset of 16 jumps to 18; the jump happens only if that
            // row is still above the interactive range.
            if (position < firstInteractivePosition) {
                int toPosition = position + scrollOffset >= getCount() ? getCount() - 1 : position
                        + scrollOffset;
                if (toPosition < firstInteractivePosition) {
                    setSelection(toPosition);
                    super.layoutChildren();
                }
            } else if (position > lastInteractivePosition) {
                // Mirror case for a target below the view: the jump row is scrollOffset above the
                // target, floored at 0, and is used only if it is still below the interactive
                // range.
                int toPosition = position - scrollOffset < 0 ? 0 : position - scrollOffset;
                if (toPosition > lastInteractivePosition) {
                    setSelection(toPosition);
                    super.layoutChildren();
                }
            }
            // The smooth scroll runs in both cases, ending with the target offset pixels from the
            // top.
            smoothScrollToPositionFromTop(position, offset);
        }
    }
}
