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

    /**
     * Runs the task's work, or, when the task should stop before it starts, lets it report that
     * it was blocked.
     */
    @Override
    public void run() {
        if (shouldBeInterrupt()) {
            processBlock();
            return;
        }
        runInBackground();
    }

    /**
     * The task's work, on the pool's thread.
     */
    public abstract void runInBackground();

    /**
     * Called instead of runInBackground when the task is stopped before it runs; by default
     * nothing is reported.
     */
    public void processBlock() {
    }
}
