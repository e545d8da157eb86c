package com.huawei.hicaas.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadExecutor: the shared background pool of the CaaS services, for work that must not run on
 * the main or binder threads.
 */
public final class ThreadExecutor {
    private static final int CORE_POOL_SIZE = 2;

    private static final int MAX_POOL_SIZE = 4;

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private static final ThreadExecutor INSTANCE = new ThreadExecutor();

    private final ExecutorService mExecutor;

    private ThreadExecutor() {
        AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "caas-executor-" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static ThreadExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the task on the pool; a null task is ignored.
     *
     * @param runnable the task
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }
}
