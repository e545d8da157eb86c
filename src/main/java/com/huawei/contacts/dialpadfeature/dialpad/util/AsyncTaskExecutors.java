package com.huawei.contacts.dialpadfeature.dialpad.util;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Factories of {@link AsyncTaskExecutor}: tasks are started on the main thread and run on a
 * shared executor.
 */
public final class AsyncTaskExecutors {
    /** Runs the tasks one after the other. */
    public static final Executor SERIAL_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;

    /** Runs the tasks in parallel. */
    public static final Executor THREAD_POOL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private static final int DISCARD_POOL_SIZE = 2;

    private static final int DISCARD_QUEUE_SIZE = 10;

    private static final long KEEP_ALIVE_SECONDS = 30L;

    private AsyncTaskExecutors() {
    }

    /** Executor that runs its tasks one after the other. */
    public static AsyncTaskExecutor createAsyncTaskExecutor() {
        return new SimpleAsyncTaskExecutor(SERIAL_EXECUTOR);
    }

    /** Executor that runs its tasks in parallel. */
    public static AsyncTaskExecutor createThreadPoolExecutor() {
        return new SimpleAsyncTaskExecutor(THREAD_POOL_EXECUTOR);
    }

    /** Parallel executor with a short queue: when it is full, the oldest waiting task is dropped. */
    public static AsyncTaskExecutor createThreadPoolExecutorDiscardOldestPolicy() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(DISCARD_POOL_SIZE, DISCARD_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, new LinkedBlockingQueue<>(DISCARD_QUEUE_SIZE),
                new ThreadPoolExecutor.DiscardOldestPolicy());
        executor.allowCoreThreadTimeOut(true);
        return new SimpleAsyncTaskExecutor(executor);
    }

    private static final class SimpleAsyncTaskExecutor implements AsyncTaskExecutor {
        private final Executor mExecutor;

        SimpleAsyncTaskExecutor(Executor executor) {
            mExecutor = executor;
        }

        @Override
        @SafeVarargs
        public final <T> AsyncTask<T, ?, ?> submit(Object taskId, AsyncTask<T, ?, ?> task, T... params) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("AsyncTask " + taskId + " must be submitted on the main thread");
            }
            return task.executeOnExecutor(mExecutor, params);
        }
    }
}
