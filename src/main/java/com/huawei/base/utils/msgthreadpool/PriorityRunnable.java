/*
 * Queues a Runnable in MsgThreadExecutor's priority queues, ordered by compareTo with smaller
 * ThreadPriority values first, the same rule PriorityCallable uses. The task is wrapped in
 * TraceRunnable with its flag set to false, and an IMMEDIATE task runs with the worker thread
 * raised to THREAD_PRIORITY_MORE_FAVORABLE (-1).
 */
package com.huawei.base.utils.msgthreadpool;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceRunnable;

/**
 * 执行的runnable priority
 */
public class PriorityRunnable implements Comparable<PriorityRunnable>, Runnable {
    private static final String TAG = "PriorityRunnable:TraceRunnable";

    private Runnable mRunnable;

    private ThreadPriority mPriority;

    public PriorityRunnable(Runnable runnable) {
        this(runnable, ThreadPriority.NORMAL);
    }

    public PriorityRunnable(Runnable runnable, ThreadPriority priority) {
        if (runnable != null) {
            mRunnable = new TraceRunnable(runnable, false);
        }
        mPriority = priority;
    }

    @Override
    public int compareTo(PriorityRunnable another) {
        if (another == null) {
            return 1;
        }

        if (mPriority == null) {
            return -1;
        }
        return Integer.compare(mPriority.getValue(), another.mPriority.getValue());
    }

    @Override
    public void run() {
        if (mPriority != null && mPriority.getValue() == ThreadPriority.IMMEDIATE.getValue()) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        }

        if (mRunnable != null) {
            if (mRunnable instanceof TraceRunnable) {
                ((TraceRunnable) mRunnable).run();
            } else {
                long start = System.currentTimeMillis();
                mRunnable.run();
                long end = System.currentTimeMillis();
                long duration = end - start;
                LogUtils.info(TAG, "Runnable run duration:" + duration + "ms " + mRunnable.toString());
            }
        }
        // Puts the reused worker thread back to the default priority once the task returns, so the
        // next task does not inherit -1.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
    }
}
