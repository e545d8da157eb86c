/*
 * Reports a smoothed transfer speed once per second for one file. Callers feed amounts through
 * add, and the single-thread scheduler started by start drains that counter each tick, folds it
 * into a bias-corrected exponential moving average and passes the result to the listener with the
 * ids from setData. The connected and paused flags, set from other threads, force a zero report
 * and reset the average. After finish shuts the scheduler down, the reporter cannot be started
 * again.
 */
package com.huawei.caas.hitrans.fts;

import com.huawei.caas.common.utils.HwLogUtil;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * fts speed reporter
 */
public class FtsSpeedReporter {
    private static final String TAG = "FtsSpeedReporter";

    /**
     * Tick period in seconds, so each report reflects the amount added during about one second.
     */
    private static final int PERIOD = 1;

    /**
     * Weight kept from the previous average; each tick contributes 20 percent of its new sample.
     */
    private static final double BETA = 0.8;

    /**
     * Guards mCurrentDataLen, which add changes from transfer threads while the tick reads and
     * clears it.
     */
    private final Object mLock = new Object();

    private ScheduledExecutorService mScheduler;

    private ScheduledFuture mScheduledFuture;

    private String mRemoteComId;

    private int mFileId;

    private FileTransStateListener mFileTransSpeedListener;

    private int mCurrentDataLen = 0;

    private int mLastSpeed = 0;

    /**
     * Ticks since the last reset; drives the bias correction divisor 1 - BETA^mTimes.
     */
    private int mTimes = 0;

    private volatile boolean mIsChannelConnected = true;

    private volatile boolean mIsPaused = false;

    public FtsSpeedReporter() {
        // One worker thread, so ticks never overlap and mTimes and mLastSpeed are changed only by
        // that thread.
        mScheduler = new ScheduledThreadPoolExecutor(1);
    }

    /**
     * add transferred data length.
     *
     * @param dataLen data len
     */
    public void add(int dataLen) {
        synchronized (mLock) {
            mCurrentDataLen += dataLen;
        }
    }

    /**
     * finish speed report.
     */
    public void finish() {
        if (mScheduledFuture != null) {
            // The interrupt lets a tick that has not yet passed its interrupted check return
            // without reporting.
            mScheduledFuture.cancel(true);
        }
        // After shutdown, a later start is rejected and only logged.
        mScheduler.shutdown();
    }

    /**
     * set channel connect state.
     *
     * @param state boolean
     */
    public void setChannelState(boolean state) {
        HwLogUtil.i(TAG, "channel connectivity changed: " + state);
        mIsChannelConnected = state;
    }

    /**
     * set data for speed report
     *
     * @param fileId       file id
     * @param remoteComId remote id
     */
    public void setData(int fileId, String remoteComId) {
        mFileId = fileId;
        mRemoteComId = remoteComId;
    }

    /**
     * set task pause state.
     *
     * @param state boolean
     */
    public void setPauseState(boolean state) {
        HwLogUtil.i(TAG, "task pause state changed, " + state);
        mIsPaused = state;
    }

    /**
     * set file transport speed listener
     *
     * @param listener file transport speed listener
     */
    public void setSpeedListener(FileTransStateListener listener) {
        mFileTransSpeedListener = listener;
    }

    /**
     * start speed report.
     */
    public void start() {
        try {
            mScheduledFuture = mScheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    if (Thread.interrupted()) {
                        HwLogUtil.w(TAG, "this timer task is canceled");
                        return;
                    }

                    int speed = 0;
                    if (mIsChannelConnected && !mIsPaused) {
                        int dataLen;
                        synchronized (mLock) {
                            dataLen = mCurrentDataLen;
                            // Clearing here makes each tick count only what was added since the
                            // last drain; amounts added while paused or disconnected stay in the
                            // counter until the next counted tick.
                            mCurrentDataLen = 0;
                        }
                        mTimes++;
                        // exponential moving average with bias correction
                        mLastSpeed = (int) (dataLen * (1 - BETA) + mLastSpeed * BETA);
                        // Example: 1000 added on the first tick gives mLastSpeed 200 and a report
                        // of 200 / 0.2, about 1000; another 1000 on the next tick gives 360 /
                        // 0.36, again about 1000, so early reports are not pulled toward zero.
                        speed = (int) (mLastSpeed / (1 - Math.pow(BETA, mTimes)));
                    } else {
                        // The first tick after reconnecting or resuming therefore restarts the
                        // average and its correction.
                        mTimes = 0;
                        mLastSpeed = 0;
                    }
                    HwLogUtil.i(TAG, "update speed: " + speed);
                    if (mFileTransSpeedListener != null) {
                        mFileTransSpeedListener.onSpeedUpdated(mRemoteComId, mFileId, speed);
                    }
                }
            }, 0, PERIOD, TimeUnit.SECONDS);
        } catch (RejectedExecutionException e) {
            // Happens, for example, when start runs after finish has shut the scheduler down.
            HwLogUtil.e(TAG, "can't schedule task");
        }
    }
}
