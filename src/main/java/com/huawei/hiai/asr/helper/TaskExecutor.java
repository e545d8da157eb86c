/*
 * Runs submitted tasks on one shared worker thread, one at a time, in the order they were
 * submitted. The holder class creates the single instance when getInstance first touches
 * InstanceHolder.
 */
package com.huawei.hiai.asr.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TaskExecutor
 */
public final class TaskExecutor {
    /**
     * InstanceHolder
     */
    public static class InstanceHolder {
        static TaskExecutor INSTANCE = new TaskExecutor();
    }

    private ThreadPoolExecutor executor;

    private TaskExecutor() {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        // Core and maximum size of 1 with an unbounded LinkedBlockingQueue means tasks queue up
        // instead of being rejected for lack of capacity. Each task waits until the one before it
        // finishes.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, workQueue);
    }

    /**
     * getInstance
     *
     * @return TaskExecutor instance
     */
    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * execute run
     *
     * @param runnable runnable
     */
    public void execute(Runnable runnable) {
        // A null runnable is ignored and nothing is queued for it.
        if (runnable != null && executor != null) {
            executor.execute(runnable);
        }
    }
}
