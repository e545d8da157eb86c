package com.huawei.android.appbundle.remote;

import com.huawei.hmf.tasks.TaskCompletionSource;

/**
 * Task of a remote operation.
 */
public abstract class RemoteTask implements Runnable {
    /**
     * Task that needs to be executed.
     */
    private final TaskCompletionSource<?> mTask;

    /**
     * Constructor.
     */
    public RemoteTask() {
        // A task without a completion source cannot report failures, so exceptions thrown from
        // execute are discarded.
        this(null);
    }

    /**
     * Constructor.
     *
     * @param task The task to be executed
     */
    public RemoteTask(final TaskCompletionSource<?> task) {
        mTask = task;
    }

    /**
     * Executes the task remotely.
     */
    public abstract void execute();

    /**
     * Returns the task to be executed.
     *
     * @return The task to be executed.
     */
    @SuppressWarnings("rawtypes")
    public final TaskCompletionSource getTask() {
        return mTask;
    }

    @Override
    public final void run() {
        // Exceptions from execute are forwarded to the completion source, so they do not kill the
        // handler thread.
        try {
            execute();
        } catch (final Exception exception) {
            if (mTask != null) {
                mTask.setException(exception);
            }
        }
    }
}
