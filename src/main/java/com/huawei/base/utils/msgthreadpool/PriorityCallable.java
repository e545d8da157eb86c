/*
 * Pairs a Callable with a ThreadPriority; MsgThreadExecutor.submit runs it inside a FutureTask and
 * a PriorityRunnable of the same priority. The callable is wrapped in TraceCallable with tracing
 * off, so each call is only timed and logged. An IMMEDIATE task runs with the worker thread's
 * priority raised.
 */
package com.huawei.base.utils.msgthreadpool;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.TraceLogUtils;

import java.util.concurrent.Callable;

/**
 * 执行返回执priority
 */
public class PriorityCallable<T> implements Comparable<PriorityCallable<T>>, Callable<T> {
    private Callable<T> mCallable;

    private ThreadPriority mPriority;

    public PriorityCallable(Callable<T> callable) {
        this(callable, ThreadPriority.NORMAL);
    }

    /**
     * A null callable leaves mCallable null; the submit methods check for null before building
     * one.
     */
    public PriorityCallable(Callable<T> callable, ThreadPriority priority) {
        if (callable != null) {
            mCallable = new TraceCallable(callable, false);
        }
        mPriority = priority;
    }

    public ThreadPriority getPriority() {
        return mPriority;
    }

    /**
     * Smaller values sort first: IMMEDIATE (-2), HIGH (-1), NORMAL (0), LOW (1); a null other
     * sorts before this one, and a null priority here compares as less.
     */
    @Override
    public int compareTo(PriorityCallable another) {
        if (another == null) {
            return 1;
        }

        if (mPriority == null) {
            return -1;
        }
        return Integer.compare(mPriority.getValue(), another.mPriority.getValue());
    }

    @Override
    public T call() throws Exception {
        // Only IMMEDIATE raises the thread, to THREAD_PRIORITY_MORE_FAVORABLE (-1); HIGH leaves it
        // unchanged.
        if (mPriority != null && mPriority.getValue() == ThreadPriority.IMMEDIATE.getValue()) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        }
        try {
            return mCallable.call();
        } finally {
            // The worker thread is reused, so the raised priority is put back however the call ends.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        }
    }

    /**
     * Times the wrapped call and logs the duration with its toString; with tracing on it also
     * calls TraceLogUtils.beginTrace and endTrace with callPoint around the call.
     */
    public static class TraceCallable<T> implements Callable<T> {
        private static final String TAG = "TraceRunnable";
        private static final int STACK_TRACE_INDEX = 3;
        private Callable<T> traceCallable;
        private String callPoint = TAG;

        public TraceCallable(Callable<T> traceCallable) {
            this(traceCallable, true);
        }

        public TraceCallable(Callable<T> traceCallable, boolean enableTrace) {
            init(traceCallable, enableTrace);
        }

        /**
         * Frames 0 to 2 are this method, init and the two-argument constructor, so index 3 is
         * whoever called that constructor, giving a name such as Foo.java_run_42.
         */
        private static String getCallPoint() {
            Exception ex = new Exception();
            StackTraceElement[] stackElements = ex.getStackTrace();
            StringBuilder sb = new StringBuilder();
            if (null != stackElements && stackElements.length > STACK_TRACE_INDEX) {
                StackTraceElement stackElement = stackElements[STACK_TRACE_INDEX];
                if (null != stackElement) {
                    sb.append(stackElement.getFileName());
                    sb.append("_");
                    sb.append(stackElement.getMethodName());
                    sb.append("_");
                    sb.append(stackElement.getLineNumber());
                    return "" + sb;
                }
            }
            return "";
        }

        private void init(Callable<T> traceCallable, boolean trace) {
            this.traceCallable = traceCallable;
            this.isTrace = trace;
            if (this.isTrace) {
                callPoint = getCallPoint();
            }
        }

        /**
         * Field initializers run before the constructor body, so this default is applied before
         * init and never overwrites its value.
         */
        private boolean isTrace = true;

        @Override
        public T call() throws Exception {
            if (isTrace) {
                TraceLogUtils.beginTrace(callPoint);
            }
            T res = null;
            if (traceCallable != null) {
                long start = System.currentTimeMillis();
                res = traceCallable.call();
                long end = System.currentTimeMillis();
                long duration = end - start;
                LogUtils.info(TAG, "Callable call duration:" + duration + "ms " + traceCallable.toString());
            }
            if (isTrace) {
                TraceLogUtils.endTrace(callPoint);
            }
            return res;
        }
    }
}
