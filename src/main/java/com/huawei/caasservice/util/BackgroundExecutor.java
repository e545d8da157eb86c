/*
 * Process-wide fixed thread pool for background work, sized at twice the processor count plus one
 * (9 threads on a 4-core device); getInstance returns the eagerly built shared instance, and
 * execute ignores null tasks.
 */
package com.huawei.caasservice.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final int POOL_SIZE = (CPU_COUNT * 2) + 1;
    public static volatile BackgroundExecutor INSTANCE = new BackgroundExecutor();
    public final ExecutorService executor = Executors.newFixedThreadPool(POOL_SIZE);

    public static BackgroundExecutor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BackgroundExecutor();
        }
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            this.executor.execute(runnable);
        }
    }
}
