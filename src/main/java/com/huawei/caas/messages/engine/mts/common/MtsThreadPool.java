/*
 * Runs engine tasks on one shared pool of five threads, where tasks that have to wait are ordered
 * by priority. getsInstance creates the single MtsThreadPool on first use, its constructor builds
 * the executor once, and executeNewTask hands each task to that executor.
 */
package com.huawei.caas.messages.engine.mts.common;

import android.util.Log;

import com.huawei.caas.messages.engine.common.RunnableWithPriority;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MtsThreadPool {
    private static final int MAX_THREAD_POOL_SIZE = 5;
    private static final int MAX_THREAD_QUEUE_SIZE = 400;
    private static final String TAG = MtsThreadPool.class.getSimpleName();
    private static MtsThreadPool sInstance;
    private ExecutorService mThreadPoolExecutor;

    public static class ComparePriority<T extends RunnableWithPriority> implements Comparator<T> {
        private ComparePriority() {
        }

        @Override
        public int compare(T runnableAParameter, T runnableBParameter) {
            // Ascending order by getPriority, so the queue head, the next waiting task a thread
            // takes, is the one with the smallest priority value.
            return runnableAParameter.getPriority() - runnableBParameter.getPriority();
        }
    }

    private MtsThreadPool() {
        initThreadPoolExecutor();
    }

    /**
     * The lazy init is synchronized, so concurrent first calls share a single pool.
     */
    public static synchronized MtsThreadPool getsInstance() {
        if (sInstance == null) {
            sInstance = new MtsThreadPool();
        }
        return sInstance;
    }

    private void initThreadPoolExecutor() {
        // PriorityBlockingQueue is unbounded, so 400 is only its initial capacity. Waiting tasks
        // are compared through ComparePriority, so they have to be RunnableWithPriority instances.
        // The ordering applies only to tasks that wait, because a new task goes straight to a
        // fresh thread while fewer than five core threads exist.
        BlockingQueue<Runnable> queue =
                new PriorityBlockingQueue<>(MAX_THREAD_QUEUE_SIZE, new ComparePriority());
        // Core and maximum sizes are equal, so the pool stays at five threads and the zero
        // keep-alive has no effect.
        mThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_POOL_SIZE,
                MAX_THREAD_POOL_SIZE, 0L, TimeUnit.MILLISECONDS, queue);
    }

    public void executeNewTask(Runnable task) {
        try {
            if (mThreadPoolExecutor != null) {
                mThreadPoolExecutor.execute(task);
            }
        } catch (RejectedExecutionException exp) {
            Log.e(TAG, "executeNewTask RejectedExecutionException task has been rejected");
        }
    }
}
