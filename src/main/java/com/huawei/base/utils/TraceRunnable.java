/*
 * Wraps a Runnable to log its start time and duration and to add the task's class name to the
 * worker thread's name while it runs. It can also bracket the run with a TraceLogUtils section.
 * When tracing is on, the section tag is the file, method and line of the code that built the
 * wrapper, read from a stack trace at construction time.
 */
package com.huawei.base.utils;

public class TraceRunnable implements Runnable {
    /**
     * Index 3 skips getCallPoint, init, the constructor and reaches the frame that created the
     * TraceRunnable; calling init from elsewhere shifts which frame is picked.
     */
    private static final int STACK_TRACE_INDEX = 3;

    private static final String TAG = "TraceRunnable";

    private Runnable traceRunnable;

    private String callPoint = TAG;

    private boolean isTrace;

    public TraceRunnable(Runnable runnable) {
        init(runnable, true);
    }

    public TraceRunnable(Runnable runnable, boolean isTrace) {
        init(runnable, isTrace);
    }

    private static String getCallPoint() {
        StackTraceElement[] stackElements = new Exception().getStackTrace();
        StringBuilder stringBuilder = new StringBuilder();
        if (stackElements.length > STACK_TRACE_INDEX) {
            StackTraceElement stackTraceElement = stackElements[STACK_TRACE_INDEX];
            if (stackTraceElement != null) {
                stringBuilder.append(stackTraceElement.getFileName())
                        .append("_")
                        .append(stackTraceElement.getMethodName())
                        .append("_")
                        .append(stackTraceElement.getLineNumber());
            }
        }
        return stringBuilder.toString();
    }

    /**
     * init
     *
     * @param runnable Runnable
     * @param isTrace  boolean
     */
    private void init(Runnable runnable, boolean isTrace) {
        traceRunnable = runnable;
        this.isTrace = isTrace;
        if (isTrace) {
            // The stack trace is captured only when tracing, so untraced wrappers skip building an
            // Exception.
            callPoint = getCallPoint();
        }
    }

    @Override
    public void run() {
        // The outer finally ends the section even when the task throws, which keeps TraceLogUtils'
        // node stack balanced.
        if (isTrace) {
            TraceLogUtils.beginTrace(callPoint);
        }
        try {
            if (traceRunnable != null) {
                Thread currentThread = Thread.currentThread();
                String originalName = currentThread.getName();
                // For example, a worker named MT1 running a class LoadTask is renamed MT1-LoadTask
                // for the duration of the task.
                String threadName = originalName + "-" + traceRunnable.getClass().getSimpleName();
                // The original name is restored once the task finishes.
                currentThread.setName(threadName);
                long startTime = System.currentTimeMillis();
                LogUtils.info(TAG, "Runnable run startTime:" + startTime + ", " + traceRunnable.toString()
                        + ",thread name:" + threadName);
                // If the task throws, the duration log is skipped.
                try {
                    traceRunnable.run();
                } finally {
                    currentThread.setName(originalName);
                }
                LogUtils.info(TAG, "Runnable run duration:" + (System.currentTimeMillis() - startTime) + "ms "
                        + traceRunnable.toString());
            }
        } finally {
            if (isTrace) {
                TraceLogUtils.endTrace(callPoint);
            }
        }
    }
}
