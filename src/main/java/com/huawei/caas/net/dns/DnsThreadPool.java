/*
 * Runs DNS tasks on a small fixed pool, created once through a synchronized lazy singleton. Tasks
 * that must wait are held in a priority queue ordered by ComparePriority, so among waiting tasks
 * the lowest priority value runs next.
 */
package com.huawei.caas.net.dns;

import android.util.Log;

import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * dns multithreading task management
 *
 */
public class DnsThreadPool {
    private static final String TAG = DnsThreadPool.class.getSimpleName();

    private static final int MAX_THREAD_POOL_SIZE = 2;
    /**
     * This is only the starting capacity of the PriorityBlockingQueue, which is unbounded, so it
     * does not limit how many tasks can wait.
     */
    private static final int MAX_THREAD_QUEUE_SIZE = 5;
    private ExecutorService mThreadPoolExecutor;
    private static DnsThreadPool sInstance = null;

    private DnsThreadPool() {
        initThreadPoolExecutor();
    }

    public static synchronized DnsThreadPool getsInstance() {
        if (sInstance == null) {
            sInstance = new DnsThreadPool();
        }
        return sInstance;
    }

    private void initThreadPoolExecutor() {
        final PriorityBlockingQueue<Runnable> queue =
                new PriorityBlockingQueue<>(MAX_THREAD_QUEUE_SIZE, new ComparePriority());
        // Core and maximum size are both 2, so the pool never grows past two threads. A task
        // submitted while fewer than two threads exist starts a thread directly and skips the
        // queue, so priority ordering applies only to tasks that wait.
        this.mThreadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_POOL_SIZE, MAX_THREAD_POOL_SIZE,
                0, TimeUnit.MILLISECONDS, queue);
    }

    public void executeNewTask(Runnable addTask) {
        try {
            if (mThreadPoolExecutor == null) {
                return;
            }
            mThreadPoolExecutor.execute(addTask);
        } catch (RejectedExecutionException e) {
            // A rejected task is logged and dropped without running.
            Log.e(TAG, "executeNewTask task has been rejected");
        }
    }

    /**
     * comparator for PriorityBlockingQueue
     *
     * @param <T> task type
     */
    public static class ComparePriority<T extends DnsHandleTask> implements Comparator<T> {
        private ComparePriority() {
        }

        @Override
        public int compare(T left, T right) {
            // Sorts ascending, so the smaller priority value leaves the queue first: priorities 3
            // and 1 run 1, then 3. Every queued Runnable must be a DnsHandleTask, since
            // getPriority is called on it.
            return left.getPriority() - right.getPriority();
        }
    }
}
