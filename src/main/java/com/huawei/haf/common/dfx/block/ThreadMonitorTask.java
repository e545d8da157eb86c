package com.huawei.haf.common.dfx.block;

import androidx.annotation.NonNull;

/**
 * A check, run from time to time, of whether one thread is blocked; a thread pool creates one per
 * worker thread through its callback.
 */
public abstract class ThreadMonitorTask implements Runnable {
    private final Thread mThread;

    protected ThreadMonitorTask(@NonNull Thread thread) {
        mThread = thread;
    }

    /**
     * The thread this task watches.
     */
    @NonNull
    public Thread getThread() {
        return mThread;
    }
}
