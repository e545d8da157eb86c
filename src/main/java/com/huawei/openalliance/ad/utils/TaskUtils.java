package com.huawei.openalliance.ad.utils;

/**
 * Runs the ad SDK's short tasks (download calls) off the calling thread.
 */
public final class TaskUtils {
    private TaskUtils() {
    }

    /**
     * Runs a task in the background.
     *
     * @param runnable the task
     */
    public static void execute(Runnable runnable) {
        AsyncExec.execute(runnable);
    }
}
