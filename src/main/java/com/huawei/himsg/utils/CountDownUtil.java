package com.huawei.himsg.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

/**
 * A count down set up in builder style: total time, tick interval and the time already passed
 * when it starts; ticks report the time left in milliseconds. Runs on the main thread.
 */
public class CountDownUtil {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private long mTotalTime;

    private long mCountDownInterval = 1000L;

    private long mBeginTime;

    private TickDelegate mTickDelegate;

    private FinishDelegate mFinishDelegate;

    private CountDownTimer mTimer;

    private CountDownUtil() {
    }

    /**
     * A new count down, not started.
     *
     * @return the count down
     */
    public static CountDownUtil getCountDownTimer() {
        return new CountDownUtil();
    }

    public CountDownUtil setTotalTime(long totalTime) {
        mTotalTime = totalTime;
        return this;
    }

    public CountDownUtil setCountDownInterval(long countDownInterval) {
        mCountDownInterval = countDownInterval;
        return this;
    }

    /**
     * Time already passed when the count down starts; it counts down from total time less this.
     *
     * @param beginTime passed time in milliseconds
     * @return this count down
     */
    public CountDownUtil setBeginTime(long beginTime) {
        mBeginTime = beginTime;
        return this;
    }

    public CountDownUtil setTickDelegate(TickDelegate tickDelegate) {
        mTickDelegate = tickDelegate;
        return this;
    }

    public CountDownUtil setFinishDelegate(FinishDelegate finishDelegate) {
        mFinishDelegate = finishDelegate;
        return this;
    }

    /**
     * Starts (or restarts) the count down.
     */
    public void start() {
        mHandler.post(() -> {
            if (mTimer != null) {
                mTimer.cancel();
            }
            long left = Math.max(mTotalTime - mBeginTime, 0L);
            mTimer = new CountDownTimer(left, mCountDownInterval) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mTickDelegate != null) {
                        mTickDelegate.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (mFinishDelegate != null) {
                        mFinishDelegate.onFinish();
                    }
                }
            };
            mTimer.start();
        });
    }

    /**
     * Stops the count down; no more ticks and no finish are reported.
     */
    public void cancel() {
        mHandler.post(() -> {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        });
    }

    /**
     * Told of each tick.
     */
    public interface TickDelegate {
        /**
         * One tick.
         *
         * @param millisUntilFinished time left in milliseconds
         */
        void onTick(long millisUntilFinished);
    }

    /**
     * Told when the count down ends.
     */
    public interface FinishDelegate {
        /**
         * The time is up.
         */
        void onFinish();
    }
}
