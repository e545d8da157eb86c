/*
 * Runs background work on two pools owned by a singleton. The first is a bounded general pool
 * sized from the CPU count, and execute wraps its tasks in TraceRunnable for logging. The second
 * is a single-thread pool that runs runnables one at a time in queue order. The general pool, and
 * every pool from createNewPool, uses SelfThreadFactory for non-daemon threads that log uncaught
 * exceptions, and ThreadPoolRejectPolicy, which drops the oldest queued task to admit a new one.
 * execute and serialExecute ignore null tasks, and submit answers a null callable with an empty
 * Optional.
 */
package com.huawei.base.utils;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadExecutor {
    private static final String TAG = "MeeTime-ThreadExecutor";

    private static final long THREAD_KEEEP_ALIVE_TIME = 60; // 线程保持活动时间60秒

    /**
     * Example with 8 processors: the general pool keeps 8 core threads and can grow to 17. Threads
     * beyond the core count start only once the 150-slot queue is full, because ThreadPoolExecutor
     * queues tasks before it adds non-core threads.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private static final int THREAD_CORE_POOL_SIZE = CPU_COUNT;

    private static final int THREAD_MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * Created eagerly when the class loads.
     */
    private static volatile ThreadExecutor sInstance = new ThreadExecutor();

    private final BlockingDeque threadPoolBlockingDeque = new LinkedBlockingDeque<>(
            150);

    private final ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(THREAD_CORE_POOL_SIZE,
            THREAD_MAX_POOL_SIZE, THREAD_KEEEP_ALIVE_TIME, TimeUnit.SECONDS, threadPoolBlockingDeque,
            new SelfThreadFactory(), new ThreadPoolRejectPolicy());

    private final BlockingDeque singleThreadPoolBlockingDeque = new LinkedBlockingDeque<>(
            150);

    /**
     * One core thread and a 150-slot queue give strict FIFO execution. This pool uses the default
     * thread factory and the default AbortPolicy, so while the thread is busy and 150 tasks wait,
     * another execute throws RejectedExecutionException.
     */
    private final ThreadPoolExecutor singleThreadPool = new ThreadPoolExecutor(1, 1, 0L,
            TimeUnit.MILLISECONDS, singleThreadPoolBlockingDeque);

    private ThreadExecutor() {
    }

    /**
     * 单例获取线程执行器的实例
     *
     * @return ThreadExecutor
     */
    public static synchronized ThreadExecutor getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadExecutor();
        }
        return sInstance;
    }

    /**
     * 创建新的ThreadPoolExecutor
     *
     * @param corePoolSize    线程池核心线程数量
     * @param maximumPoolSize 线程池最大线程数量
     * @param queueSize       线程池队列长度
     * @return ThreadPoolExecutor
     */
    public ThreadPoolExecutor createNewPool(int corePoolSize, int maximumPoolSize, int queueSize) {
        // Each call builds a separate pool and queue that the singleton keeps no reference to.
        // queueSize must be positive, or LinkedBlockingDeque throws IllegalArgumentException.
        BlockingDeque blockingQueue = new LinkedBlockingDeque<>(queueSize);
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, THREAD_KEEEP_ALIVE_TIME,
                TimeUnit.SECONDS, blockingQueue, new SelfThreadFactory(), new ThreadPoolRejectPolicy());
    }

    /**
     * 线程池简单执行器
     * @param runnable 被执行的Runnable
     */
    public void execute(Runnable runnable) {
        LogUtils.info(TAG, "execute called thread name:" + Thread.currentThread().getName());
        if (runnable == null) {
            return;
        }
        // Wrapped with isTrace false, so TraceRunnable logs the start time and duration and
        // renames the thread, but opens no trace section.
        threadPoolExecutor.execute(new TraceRunnable(runnable, false));
    }


    /**
     * 串行线程池简单执行器
     * @param runnable 被执行的Runnable
     */
    public void serialExecute(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs the task unwrapped: no start or duration logging and no thread rename.
        singleThreadPool.execute(runnable);
    }

    /**
     * 线程池Submit方法
     * @param callable Callable
     * @param <T> 执行结果
     * @return Optional
     */
    public <T> Optional<Future<T>> submit(Callable<T> callable) {
        if (callable == null) {
            return Optional.empty();
        }
        // The callable goes to the general pool unwrapped. If the pool is saturated,
        // ThreadPoolRejectPolicy discards the oldest queued task to make room for it.
        return Optional.of(threadPoolExecutor.submit(callable));
    }

    /**
     * 自定义线程池工厂
     */
    public static class SelfThreadFactory implements ThreadFactory {
        /**
         * Shared by every factory instance, so each new factory takes the next number; for
         * example, the first two default factories produce the prefixes MT1 and MT2.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        private final ThreadGroup group;
        private final String namePrefix;

        public SelfThreadFactory() {
            this("MT");
        }

        /**
         * SelfThreadFactory
         *
         * @param prefix String
         */
        public SelfThreadFactory(String prefix) {
            SecurityManager securityManager = System.getSecurityManager();
            group = securityManager != null
                    ? securityManager.getThreadGroup()
                    : Thread.currentThread().getThreadGroup();
            namePrefix = prefix + POOL_NUMBER.getAndIncrement();
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            // All threads from one factory share the same name, namePrefix, with no per-thread
            // counter; a stack size of 0 means the platform default.
            Thread thread = new Thread(group, runnable, namePrefix, 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // The handler logs a fixed message without the throwable, and the thread then ends;
            // ThreadPoolExecutor starts a replacement worker when needed.
            thread.setUncaughtExceptionHandler((thread1, throwable)
                    -> LogUtils.error(TAG, "uncaughtException while execute"));
            return thread;
        }
    }

    /**
     * Extends DiscardOldestPolicy but replaces rejectedExecution entirely with its own logging and
     * retry.
     */
    public static class ThreadPoolRejectPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
        private ThreadPoolRejectPolicy() {
        }

        @Override
        public void rejectedExecution(@NonNull Runnable runnable, @NonNull ThreadPoolExecutor executor) {
            LogUtils.warn(TAG, "rejected execution");
            // When the executor is shut down, the rejected task is dropped without being run.
            if (runnable != null && executor != null && !executor.isShutdown()) {
                LogUtils.warn(TAG, "activeCount:" + executor.getActiveCount() + " TaskCount:" + executor.getTaskCount()
                        + " queueSize:" + executor.getQueue().size());
                // Removes the head of the queue, which is the oldest waiting task, then retries
                // execute; if the pool is still saturated, that retry calls this policy again.
                LogUtils.info(TAG, "discard runnale: " + executor.getQueue().poll());
                executor.execute(runnable);
            }
        }
    }
}
