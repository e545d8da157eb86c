package com.huawei.caas.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The engine's shared pool for short background jobs (network and DNS refreshes).
 */
public final class ThreadExecutor {
    private static final int CORE_POOL_SIZE = 2;
    private static final int MAX_POOL_SIZE = 4;
    private static final long KEEP_ALIVE_SECONDS = 30L;
    private static final ThreadExecutor INSTANCE = new ThreadExecutor();

    private final ExecutorService mExecutor;

    private ThreadExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(), runnable -> {
                    Thread thread = new Thread(runnable, "CaasThreadExecutor");
                    thread.setDaemon(true);
                    return thread;
                });
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
    }

    public static ThreadExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }
}
