package com.huawei.openalliance.ad.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the ad SDK's background work off the calling thread.
 */
public final class AsyncExec {
    private static final ExecutorService IO_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "ad-async");
        thread.setDaemon(true);
        return thread;
    });

    private AsyncExec() {
    }

    /**
     * The thread kind a piece of work asks for.
     */
    public enum ThreadType {
        CALLING,
        IO,
        NETWORK
    }

    /**
     * Runs a task on the background executor.
     *
     * @param runnable the task
     */
    public static void execute(Runnable runnable) {
        IO_EXECUTOR.execute(runnable);
    }

    /**
     * Runs a task on the background executor (the network requests' form of execute).
     *
     * @param runnable the task
     */
    public static void Code(Runnable runnable) {
        execute(runnable);
    }
}
