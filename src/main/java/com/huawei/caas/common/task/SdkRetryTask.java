package com.huawei.caas.common.task;

import android.os.SystemClock;
import android.util.Log;

public abstract class SdkRetryTask {

    public final static int WATI_ACK_TASK = 1;

    public final static int SEND_FAIL_TASK = 2;

    private static final String TAG = SdkRetryTask.class.getSimpleName();

    /**
     * Milliseconds of slack, so a check landing up to 5 ms early still counts as timed out.
     */
    private static final int TIME_TOLERANCE = 5;

    // Stored the frist time count down
    private long mStartTime;

    // Milliseconds of counted down
    private long mDuration;

    private long mTaskId;

    private int mTaskType;

    private int mRetryTimes;

    private boolean mIsPause;

    /**
     * Timing starts at construction, using uptime, which does not advance during deep sleep.
     */
    public SdkRetryTask(long duration, int retryTimes, long taskId, int type) {
        mRetryTimes = retryTimes;
        mStartTime = SystemClock.uptimeMillis();
        mDuration = duration;
        mTaskId = taskId;
        mTaskType = type;
        mIsPause = false;
    }

    public long getTaskId() {
        return mTaskId;
    }

    public int getTaskType() {
        return mTaskType;
    }

    /**
     * is pause.
     *
     * @return true or false
     */
    public boolean isPause() {
        return mIsPause;
    }

    /**
     * is retry exhausted.
     *
     * @return true or false
     */
    public boolean isRetryExhausted() {
        // Zero or negative counts as exhausted, so a task built with 0 retries gets no doTimeout
        // call.
        if (mRetryTimes <= 0) {
            // Retry quantity exhausted
            return true;
        }
        return false;
    }

    /**
     * is timeout error.
     *
     * @return true or false
     */
    public boolean isTimeout() {
        long current = SystemClock.uptimeMillis();
        // Example: duration 1000, start 0, current 996 gives 996 + 5 = 1001 >= 1000, so it has
        // timed out.
        if ((current - mStartTime + TIME_TOLERANCE) >= mDuration) {
            return true;
        }
        return false;
    }

    /**
     * do when retry but wait ack exhausted.
     */
    public abstract void doRetryExhausted();

    /**
     * do when timeout.
     */
    public abstract void doTimeout();

    /**
     * Restarts the window and spends one retry; it is called after every timeout, including the
     * exhausted one.
     */
    public void resetTimeout() {
        mStartTime = SystemClock.uptimeMillis();
        mRetryTimes--;
    }

    public void pause() {
        Log.i(TAG, "Task " + mTaskId + " has been pause.");
        mIsPause = true;
    }

    public void resume() {
        Log.i(TAG, "Task " + mTaskId + " has been resume.");
        mIsPause = false;
        // Resuming restarts the window, so time spent paused is not counted toward the timeout.
        mStartTime = SystemClock.uptimeMillis();
    }
}
