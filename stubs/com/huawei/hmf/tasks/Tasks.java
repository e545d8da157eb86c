package com.huawei.hmf.tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Stand-in for the maker's task library: helpers around {@link Task}.
 */
public final class Tasks {
    private Tasks() {
    }

    /**
     * Waits up to the given time for the task; a failure comes back as ExecutionException
     * around the task's exception.
     */
    public static <TResult> TResult await(Task<TResult> task, long timeout, TimeUnit unit)
            throws ExecutionException, InterruptedException, TimeoutException {
        if (task instanceof TaskCompletionSource.TaskImpl) {
            ((TaskCompletionSource.TaskImpl<TResult>) task).await(unit.toMillis(timeout));
        } else {
            long end = System.currentTimeMillis() + unit.toMillis(timeout);
            while (!task.isComplete() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        }
        if (!task.isComplete()) {
            throw new TimeoutException("Task await time out");
        }
        if (task.isSuccessful()) {
            return task.getResult();
        }
        if (task.isCanceled()) {
            throw new ExecutionException(new java.util.concurrent.CancellationException("Task is canceled"));
        }
        throw new ExecutionException(task.getException());
    }
}
