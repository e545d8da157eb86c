/*
 * A ListView that brings a requested row on screen, either at once or by smooth scroll, and
 * scrolls back to the top when a status-bar-click broadcast arrives. requestPositionToScreen only
 * records the target and asks for layout. layoutChildren later consumes that target, so the scroll
 * happens on the next layout pass. The broadcast receiver is registered while the view is attached
 * and unregistered on detach, and setScrollTopEnable can switch it between those points.
 * isRegisteredReceiver tracks the current registration so that neither step runs twice.
 */
package com.huawei.meetime.vendor.emui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;
import android.util.AttributeSet;
import android.util.Log;

import huawei.android.widget.ListView;

public class AutoScrollListView extends ListView {
    /**
     * 定义滚动到顶部时间
     */
    public static final int SCROLL_TO_TOP_DURATION = 600;
    public static final int SCROLL_SCREEN_PAGE_COUNT = 15;
    private static final String TAG = "AutoScrollListView";
    /**
     * Sentinel meaning no scroll request is pending, so a real request for -1 cannot be told apart
     * from no request.
     */
    private static final int REQUESTED_SCROLL_POSITION = -1;
    private static final String SYSTEMUI_PERMITION = "huawei.permission.CLICK_STATUSBAR_BROADCAST";
    private static final String ACTION_STATUS_BAR_CLICKED = "com.huawei.intent.action.CLICK_STATUSBAR";
    /**
     * Fraction of the view height left above the target row, so the row lands about a third of the
     * way down.
     */
    private static final float PREFERRED_SELECTION_OFFSET_FROM_TOP = 0.33f;
    private static final int TWO_SCREEN = 2;
    private int mRequestedScrollPosition = REQUESTED_SCROLL_POSITION;
    private Context mContext;
    private boolean isSmoothScrollRequested;
    private boolean isRegisteredReceiver;
    private BroadcastReceiver mStatusBarClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            Log.i(TAG, "mStatusBarClickReceiver is onReceive");

            if (ACTION_STATUS_BAR_CLICKED.equals(intent.getAction())) {
                //number for children in visible screen
                int screenPageDist = getChildCount() * SCROLL_SCREEN_PAGE_COUNT;
                if (getFirstVisiblePosition() > screenPageDist) {
                    setSelection(screenPageDist);
                }
                smoothScrollToPositionFromTop(0, 0, SCROLL_TO_TOP_DURATION);
                // The listener is called right after the animation is started, not when it
                // finishes.
                if (AutoScrollListView.getScrollListener(AutoScrollListView.this) != null) {
                    AutoScrollListView.getScrollListener(AutoScrollListView.this).onScroll2TopEnd();
                }
            }
        }
    };
    private ScrollToTopListener mScrollListener;
    private IntentFilter mFilter;

    public AutoScrollListView(Context context) {
        super(context);
        mContext = context;
    }

    public AutoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public AutoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public static ScrollToTopListener
    getScrollListener(AutoScrollListView autoScrollListView) {
        return autoScrollListView.mScrollListener;
    }

    /**
     * The flag is cleared only on success; if unregistering throws IllegalArgumentException, it
     * stays true.
     */
    private void unregisterReceiver() {
        if (isRegisteredReceiver && mContext != null) {
            try {
                mContext.unregisterReceiver(mStatusBarClickReceiver);
                isRegisteredReceiver = false;
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "unregisterReceiver for click status bar faild, IllegalArgumentException");
            }
        }
        Log.i(TAG, "unregisterReceiver,end,mHasRegisteredReceiver=" + isRegisteredReceiver);
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        if (mRequestedScrollPosition == REQUESTED_SCROLL_POSITION) {
            return;
        }
        int position = mRequestedScrollPosition;
        // Cleared before any scrolling, so the extra layout passes below and later ones do not
        // repeat the request.
        mRequestedScrollPosition = REQUESTED_SCROLL_POSITION;
        // The visible range is narrowed by one row at each end, so rows only partly shown at the
        // edges are still scrolled to: visible rows 10..20 count as 11..19.
        int firstPosition = getFirstVisiblePosition() + 1;
        int lastPosition = getLastVisiblePosition() - 1;

        if (position >= firstPosition && position <= lastPosition) {
            return; // Already on screen
        }
        int offset;
        try {
            // For example, a list 900 pixels high gives an offset of 297.
            offset = Float.valueOf(getHeight() * PREFERRED_SELECTION_OFFSET_FROM_TOP).intValue();
        } catch (NumberFormatException e) {
            Log.e(TAG, "layoutChildren float to int abnormal");
            return;
        }
        if (!isSmoothScrollRequested) {
            setSelectionFromTop(position, offset);

            // A second layout pass applies the new selection within this same call.
            super.layoutChildren();

        } else {
            // When smooth, the list first jumps to within this many rows of the target so the
            // animation stays short: visible rows 11..19 give 16.
            int distance = (lastPosition - firstPosition) * TWO_SCREEN;

            if (position < firstPosition) {
                // Target above the screen: jump to 16 rows below it, clamped to the last row, but
                // only if that point is still above the screen; for target 2 with first row 50,
                // the jump goes to row 18.
                int start = position + distance;
                if (start >= getCount()) {
                    start = getCount() - 1;
                }
                if (start < firstPosition) {
                    setSelection(start);
                    super.layoutChildren();
                }
            } else {
                // Target below the screen: jump to that many rows above it, clamped to 0, and only
                // if that point lies past the last visible row.
                int start = position - distance;
                if (start < 0) {
                    start = 0;
                }
                if (start > lastPosition) {
                    setSelection(start);
                    super.layoutChildren();
                }
            }

            smoothScrollToPositionFromTop(position, offset);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerReceiver();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
    }

    public void registerReceiver() {
        if (!isRegisteredReceiver && mContext != null) {
            if (mFilter == null) {
                mFilter = new IntentFilter(ACTION_STATUS_BAR_CLICKED);
            }
            try {
                // Only senders holding the permission reach this receiver. Android throws
                // ReceiverCallNotAllowedException for contexts that may not register receivers,
                // and the flag then stays false.
                mContext.registerReceiver(mStatusBarClickReceiver, mFilter, SYSTEMUI_PERMITION, null);
                isRegisteredReceiver = true;
            } catch (ReceiverCallNotAllowedException ex) {
                Log.w(TAG, "register receiver for click status bar failed," +
                        "ReceiverCallNotAllowedException");
                isRegisteredReceiver = false;
            }
        }
        Log.i(TAG, "registerReceiver,end,mHasRegisteredReceiver=" + isRegisteredReceiver);
    }

    /**
     * A second call before the next layout replaces the first request.
     */
    public void requestPositionToScreen(int position, boolean smoothScroll) {
        mRequestedScrollPosition = position;
        isSmoothScrollRequested = smoothScroll;
        requestLayout();
    }

    public void setScrollListener(ScrollToTopListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void setScrollTopEnable(boolean isShown) {
        // Acts only when the wanted state differs from the current registration, so repeated calls
        // with the same value do nothing.
        if (isShown != isRegisteredReceiver) {
            if (isShown) {
                registerReceiver();
            } else {
                unregisterReceiver();
            }
        }
    }

    public interface ScrollToTopListener {
        /**
         * scroll to top listener
         */
        public void onScroll2TopEnd();
    }


}
