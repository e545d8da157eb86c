/*
 * Repeating timer built on a Handler that runs a callback once at start and then on a fixed grid
 * of ticks measured from the start time. Each tick is posted through InternalCallback, which calls
 * update again. Because of this, late delivery does not push later ticks back, and ticks that are
 * fully missed are skipped rather than replayed.
 */
package com.huawei.hicallmanager;

import android.os.Handler;
import android.os.SystemClock;

import com.google.common.base.Preconditions;

public class CallTimer extends Handler {

    private final Runnable mInternalCallback;
    private final Runnable mCallback;

    private long mInterval = 0L;
    private long mLastTick = 0L;
    private boolean isRunning = false;

    public CallTimer(Runnable callback) {
        Preconditions.checkNotNull(callback);
        this.mCallback = callback;
        mInternalCallback = new InternalCallback();
    }

    /**
     * 重新启动定时器
     *
     * @param interval 参数为定时器每次的跳动间隔
     */
    public void start(long interval) {
        // A zero interval would stop the loop in update from ever moving past the current time, so
        // non-positive intervals are ignored.
        if (interval <= 0L) {
            return;
        }
        // Clears any pending tick from an earlier start, so only one chain of ticks runs at a
        // time.
        cancel();
        this.mInterval = interval;
        this.mLastTick = SystemClock.uptimeMillis();
        isRunning = true;
        update();
    }

    /**
     * 取消定时更新
     */
    public void cancel() {
        removeCallbacks(mInternalCallback);
        isRunning = false;
    }

    public static void updateTimer(CallTimer timer) {
        timer.update();
    }

    /**
     * Finds the first grid tick after now. For example, with last tick 1000, interval 500 and now
     * 2200, the candidates 1500 and 2000 are skipped, the next tick is posted at 2500, and the
     * callback runs once. The callback runs after the next tick is posted, so it can call cancel
     * to stop the chain.
     */
    private void update() {
        if (!this.isRunning) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        long nextTick = this.mLastTick;
        long interval = mInterval;
        do {
            nextTick += interval;
            if (now < nextTick) {
                break;
            }
            interval = this.mInterval;
        } while (true);
        postAtTime(mInternalCallback, nextTick);
        this.mLastTick = nextTick;
        this.mCallback.run();
    }

    public class InternalCallback implements Runnable {
        private InternalCallback() {

        }

        @Override
        public void run() {
            updateTimer(CallTimer.this);
        }
    }
}
