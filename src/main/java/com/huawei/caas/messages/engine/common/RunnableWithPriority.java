package com.huawei.caas.messages.engine.common;

/**
 * A task for the engine's priority pools: the pool's queue runs the lowest priority value first.
 */
public abstract class RunnableWithPriority implements Runnable {
    private final int mPriority;

    public RunnableWithPriority(int priority) {
        mPriority = priority;
    }

    public RunnableWithPriority() {
        this(0);
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * Whether the task should stop early: its pool was shut down (shutdownNow interrupts it).
     */
    public boolean shouldBeInterrupt() {
        return Thread.currentThread().isInterrupted();
    }
}
