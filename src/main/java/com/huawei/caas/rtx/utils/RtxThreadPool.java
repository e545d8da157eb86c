/*
 * Holds one instance created when the class loads, which wraps a single cached thread pool;
 * callers obtain it through getInstance and submit tasks through execute.
 */
package com.huawei.caas.rtx.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * RTX thread pool
 */
public class RtxThreadPool {
    private static volatile RtxThreadPool sInstance = new RtxThreadPool();

    private final ExecutorService threadPool = Executors.newCachedThreadPool();

    private RtxThreadPool() {}

    public static RtxThreadPool getInstance() {
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // A null task is dropped silently, since passing null to the executor would throw
        // NullPointerException.
        if (runnable != null) {
            threadPool.execute(runnable);
        }
    }
}
