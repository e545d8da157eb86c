/*
 * Tracks one retryable operation's deadline and remaining attempts on the SystemClock.uptimeMillis
 * clock, and leaves the actual actions to subclasses. A controller polls isPause, isTimeout and
 * isRetryExhausted. It then calls doTimeout or doRetryExhausted, followed by resetTimeout, which
 * restarts the clock and uses up one attempt. pause, resume and changeTaskType change the same
 * state from outside.
 */
package com.huawei.caas.messages.engine.common;

import android.os.SystemClock;
import android.util.Log;

public abstract class SdkRetryTask {
    /**
     * 向上请求超时后，若需再次尝试，则进行超时等待，单位: ms(毫秒)
     */
    public static final long CALL_SERVICE_FAIL_DURATION = 60L * 1000L;

    public static final long CALL_SERVICE_SUCCESS_LONG_DURATION = 5 * 60L * 1000L;

    public static final long CALL_SERVICE_SUCCESS_SHORT_DURATION = 60L * 1000L;

    /**
     * 上传文件失败重试时间
     */
    public static final long FILE_UPLOAD_RETRY_DURATION = 10L * 1000L;

    public static final int FILE_UPLOAD_RETRY_TIMES = 18;

    public static final int RETRY_TIMES = 3;

    public static final int SEND_FAIL_TASK = 2;

    private static final String LOCAL_TAG = SdkRetryTask.class.getSimpleName();

    public static final int WATI_ACK_TASK = 1;

    private long mDuration;

    private boolean mIsPause;

    /**
     * Remaining attempts. resetTimeout lowers this by one, and isRetryExhausted turns true once it
     * reaches 0 or less. So a task built with 3 and driven by the controller gets three doTimeout
     * calls and is exhausted on its fourth timeout.
     */
    private int mRetryTimes;

    /**
     * Start of the current timeout window in uptime ms. The constructor, changeTaskType,
     * resetTimeout and resume all restart it.
     */
    private long mStartTime;

    private long mTaskId;

    /**
     * 引擎内部用 , 1: 等待隐式ack 2: 消息发送失败重试
     */
    private int mTaskType;

    public SdkRetryTask(long duration, int retryTimes, long taskId, int taskType) {
        mRetryTimes = retryTimes;
        mStartTime = SystemClock.uptimeMillis();
        mDuration = duration;
        mTaskId = taskId;
        mTaskType = taskType;
        mIsPause = false;
    }

    /**
     * 任务类型改变 , 同时更新超时时长并重置任务启动时间
     * @param taskType taskType
     * @param duration duration
     */
    public void changeTaskType(int taskType, long duration) {
        if (taskType != WATI_ACK_TASK && taskType != SEND_FAIL_TASK) {
            Log.e(LOCAL_TAG, "Invalid task type(" + taskType + ").");
            return;
        }

        // A repeated type is a no-op: the new duration is ignored and the start time is kept.
        if (taskType == mTaskType) {
            return;
        }

        Log.e(LOCAL_TAG, "change task(" + mTaskId + ") to type " + taskType);
        mTaskType = taskType;
        mDuration = duration;
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * 执行重试操作
     */
    public abstract void doLoginSuccess();

    /**
     * 重试次数用完后执行回调动作
     */
    public abstract void doRetryExhausted();

    /**
     * 超时时执行任务操作
     */
    public abstract void doTimeout();

    public long getTaskId() {
        return mTaskId;
    }

    public int getTaskType() {
        return mTaskType;
    }

    public boolean isPause() {
        return mIsPause;
    }

    public boolean isRetryExhausted() {
        return mRetryTimes <= 0;
    }

    public boolean isTimeout() {
        return SystemClock.uptimeMillis() - mStartTime >= mDuration;
    }

    /**
     * Only sets the flag and leaves the start time alone. The controller skips paused tasks, and
     * resume opens a fresh window instead of counting the paused time.
     */
    public void pause() {
        Log.i(LOCAL_TAG, "Task " + mTaskId + " has been pause.");
        mIsPause = true;
    }

    public void resetTimeout() {
        mStartTime = SystemClock.uptimeMillis();
        mRetryTimes--;
    }

    public void resume() {
        Log.i(LOCAL_TAG, "Task " + mTaskId + " has been resume.");
        mIsPause = false;
        mStartTime = SystemClock.uptimeMillis();
    }
}
