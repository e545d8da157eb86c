package com.huawei.kit.tts.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * tts线程池
 *
 */
public class TtsSdkThreadPool {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example: 4 processors give 4 * 2 + 1 = 9 threads, used for both pools.
     */
    private static final int THREAD_POOL_MAX_LENGTH = (CPU_COUNT * 2 + 1);
    /**
     * Created eagerly at class load, so the null check in getInstance only matters if the field
     * were cleared.
     */
    private static volatile TtsSdkThreadPool sInstance = new TtsSdkThreadPool();

    private final ExecutorService mThreadPool;
    private final ScheduledExecutorService mScheduledPool;

    private TtsSdkThreadPool() {
        mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_MAX_LENGTH);
        mScheduledPool = Executors.newScheduledThreadPool(THREAD_POOL_MAX_LENGTH);
    }

    public static TtsSdkThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (TtsSdkThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new TtsSdkThreadPool();
                }
            }
        }
        return sInstance;
    }

    /**
     * execute this task on the thread pool.
     *
     * @param task task to run, ignored if null
     */
    public void execute(final Runnable task) {
        if (task != null) {
            mThreadPool.execute(task);
        }
    }

    /**
     * execute this task after a delay.
     *
     * @param task task to run, ignored if null
     * @param delay delay in seconds
     */
    public void executeDelay(final Runnable task, final long delay) {
        if (task != null) {
            // Delay is in whole seconds; a value of zero or less runs the task as soon as a thread
            // is free.
            mScheduledPool.schedule(task, delay, TimeUnit.SECONDS);
        }
    }
}
