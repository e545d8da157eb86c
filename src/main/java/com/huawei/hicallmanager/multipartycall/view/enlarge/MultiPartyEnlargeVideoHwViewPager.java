/*
 * Pager for the enlarged video screen that can lock paging and turns a single tap into a delayed
 * click callback, while double taps pass without one. onTouchEvent records each down and up event.
 * A short, nearly still tap posts MSG_CHANGE_PANEL after the double-tap timeout, and a second down
 * close in time and place cancels it. PagerHandler delivers the message to the listener through a
 * weak reference, so a pending message does not keep the pager alive.
 */
package com.huawei.hicallmanager.multipartycall.view.enlarge;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hicallmanager.multipartycall.view.main.MultiPartyCallLayoutClickListener;
import com.huawei.uikit.hwviewpager.widget.HwViewPager;

import java.lang.ref.WeakReference;

/**
 * 多方通话放大视频界面的ViewPager，支持禁止滑动并识别单击事件
 */
class MultiPartyEnlargeVideoHwViewPager extends HwViewPager {

    private static final String TAG = "com.huawei.hicallmanager."
            + "multipartycall.view.enlarge.MultiPartyEnlargeVideoHwViewPager";

    private static final int MSG_CHANGE_PANEL = 100;

    /**
     * A tap is an up within 200 ms of its down and less than 20 px from it on each axis.
     */
    private static final int TAP_CLICK_TIMEOUT = 200;

    private static final int GAP_MOVE = 20;

    /**
     * A 100 px radius, squared, so double-tap distance is checked without a square root.
     */
    private static final int SQUARE_OF_DISTANCE = 10000;

    /**
     * Static, so the last down time and point are shared by every instance of this pager.
     */
    private static long currentMs;

    private static float downX;

    private static float downY;

    public static class PagerHandler extends Handler {

        private WeakReference<MultiPartyEnlargeVideoHwViewPager> pagerRef;

        public PagerHandler(MultiPartyEnlargeVideoHwViewPager mutiplePartyFlViewPager) {
            pagerRef = new WeakReference<>(mutiplePartyFlViewPager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MultiPartyEnlargeVideoHwViewPager pager = pagerRef.get();
            if (msg.what == MSG_CHANGE_PANEL) {
                // Removes any other pending copies, so a burst of taps gives one callback.
                removeMessages(MSG_CHANGE_PANEL);
                if (pager != null) {
                    // The listener is called without a null check, so it must be set before a
                    // single tap's delay runs out.
                    getClickListener(pager).onMemberQueueAreaClicked();
                }
            }
        }
    }

    private PagerHandler mHandler = new PagerHandler(this);

    private MultiPartyCallLayoutClickListener mMultiPartyCallLayoutClickListener;

    private boolean mIsScrollable = true;

    private MotionEvent mPreviousUpEvent;

    private MotionEvent mPreviousDownEvent;

    /**
     * 初始化方法
     *
     * @param context 上下文
     */
    public MultiPartyEnlargeVideoHwViewPager(@NonNull Context context) {
        super(context);
    }

    /**
     * 初始化方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public MultiPartyEnlargeVideoHwViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiPartyEnlargeVideoHwViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static MultiPartyCallLayoutClickListener getClickListener(MultiPartyEnlargeVideoHwViewPager pager) {
        return pager.mMultiPartyCallLayoutClickListener;
    }

    /**
     * Compares the previous up with the current down. Example: inside the timeout, with dx 30 and
     * dy 40, 900 + 1600 = 2500 is below 10000, so it counts as a double tap.
     */
    private boolean isConsideredDoubleTap(MotionEvent firstDown, MotionEvent secondDown) {
        final long deltaTime = secondDown.getEventTime() - firstDown.getEventTime();
        if (deltaTime > ViewConfiguration.getDoubleTapTimeout()) {
            return false;
        } else {
            int deltaX = (int) firstDown.getX() - (int) secondDown.getX();
            int deltaY = (int) firstDown.getY() - (int) secondDown.getY();
            return deltaX * deltaX + deltaY * deltaY < SQUARE_OF_DISTANCE;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked, every touch is taken from the children and consumed. That stops swiping,
        // child touches and tap detection.
        if (!mIsScrollable) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsScrollable) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                currentMs = System.currentTimeMillis();
                // Copied with obtain because the framework reuses the event object after dispatch.
                mPreviousDownEvent = MotionEvent.obtain(ev);
                // A down soon after the last up and near it is a second tap, so the pending
                // single-tap click is cancelled.
                if (null != mPreviousUpEvent && isConsideredDoubleTap(mPreviousUpEvent, ev)) {
                    mHandler.removeMessages(MSG_CHANGE_PANEL);
                }
                break;
            case MotionEvent.ACTION_UP:
                long moveMs = System.currentTimeMillis() - currentMs;
                if (moveMs < TAP_CLICK_TIMEOUT && Math.abs(ev.getX() - downX) < GAP_MOVE
                        && Math.abs(ev.getY() - downY) < GAP_MOVE) {
                    // This is the up of a second tap, since the previous up and this tap's down
                    // formed a double tap; nothing is posted.
                    if (null != mPreviousUpEvent && isConsideredDoubleTap(mPreviousUpEvent, mPreviousDownEvent)) {
                        // This is the second tap of a double tap
                    } else {
                        // Delayed by the double-tap timeout so that a following down can still
                        // cancel it.
                        mHandler.sendEmptyMessageDelayed(MSG_CHANGE_PANEL, ViewConfiguration.getDoubleTapTimeout());
                    }
                }
                // Every up is recorded, even after a swipe, as the reference for the next down.
                mPreviousUpEvent = MotionEvent.obtain(ev);
                break;
            default:
                break;
        }
        // Events still go to HwViewPager, so paging works alongside tap detection.
        return super.onTouchEvent(ev);
    }

    /**
     * 设置单击时回调的父布局监听
     *
     * @param clickListener 父布局的监听
     */
    public void setMultiPartyCallLayoutClickListener(MultiPartyCallLayoutClickListener clickListener) {
        mMultiPartyCallLayoutClickListener = clickListener;
    }

    /**
     * 设置viewpager是否可以进行滑动
     *
     * @param isScrollable 是否可以进行滑动
     */
    public void setScrollable(boolean isScrollable) {
        mIsScrollable = isScrollable;
    }
}
