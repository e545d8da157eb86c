package com.huawei.caas.messages.engine.user;

import com.huawei.caas.messages.engine.common.RunnableWithPriority;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * common function.
 */
public class UserCommmonUtils {
    public static final int DEFALUT_VALUE = 0;
    /**
     * user license is close
     */
    public static final int USER_LICENSE_CLOSE = 0;

    /**
     * user license is open
     */
    public static final int USER_LICENSE_OPEN = 1;
    private static final int MAX_THREAD_POOL_SIZE = 5;

    /**
     * To judge the thread pool is exist or null, then return a thread executor.
     *
     * @param threadPoolExecutor thread executor
     * @return a ThreadPoolExecutor class
     */
    public static ThreadPoolExecutor initThreadPoolExecutor(ThreadPoolExecutor threadPoolExecutor) {
        // A non-null executor is returned unchanged, so repeated calls reuse one pool. A new pool
        // has a fixed 5 threads (core equals max, so the zero keep-alive has no effect). Its queue
        // is unbounded: 5 is only the initial capacity, so submissions are queued rather than
        // rejected.
        if (threadPoolExecutor == null) {
            // Ordering applies only to tasks waiting for a free thread, and the lowest
            // getPriority() runs first.
            PriorityBlockingQueue queue = new PriorityBlockingQueue(MAX_THREAD_POOL_SIZE,
                    new ComparePriority());
            threadPoolExecutor = new ThreadPoolExecutor(MAX_THREAD_POOL_SIZE, MAX_THREAD_POOL_SIZE, 0,
                    TimeUnit.MILLISECONDS, queue);
        }
        return threadPoolExecutor;
    }

    /**
     * stop all running thread.
     *
     * @param threadPoolExecutor the executing thread
     */
    public static void stopAllRunningThread(ThreadPoolExecutor threadPoolExecutor) {
        // shutdownNow interrupts running tasks and discards queued ones. The pool cannot be
        // reused, so callers must drop it before calling initThreadPoolExecutor again.
        if (threadPoolExecutor != null) {
            threadPoolExecutor.shutdownNow();
        }
    }

    /**
     * Compares tasks by their priority.
     *
     * @param <T> input T type
     */
    public static class ComparePriority<T extends RunnableWithPriority> implements Comparator<T> {
        @Override
        public int compare(T priorityTaskOne, T priorityTaskTwo) {
            // A null on either side counts as equal.
            if (priorityTaskOne == null || priorityTaskTwo == null) {
                return DEFALUT_VALUE;
            }
            return priorityTaskOne.getPriority() - priorityTaskTwo.getPriority();
        }
    }
}
