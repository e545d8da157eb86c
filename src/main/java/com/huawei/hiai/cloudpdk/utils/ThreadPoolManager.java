/*
 * Holds one process-wide thread pool, created lazily on the first getInstance call, and runs
 * submitted tasks on it through fixedExecute. Threads come from CusThreadFactory, which names them
 * with a prefix and pool number, keeps them non-daemon and logs any uncaught exception.
 */
package com.huawei.hiai.cloudpdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * PDK线程池管理，单例提供固定线程池执行任务。
 */
public class ThreadPoolManager {
    /**
     * 固定线程池线程数目
     */
    private static final int CORE_THREAD_SIZE = 4;

    /**
     * 最大线程池线程数目
     */
    private static final int MAXIMUM_POOL_SIZE = 16;

    /**
     * 线程池保持存活的时间
     */
    private static final int KEEP_ALIVE_TIME = 1;

    /**
     * 线程池名称前缀
     */
    private static final String THREAD_POOL_NAME_PREFIX = "PDK";

    private final ExecutorService fixedExecutorService;

    /**
     * 单例方式，私有构造
     */
    private ThreadPoolManager() {
        // The LinkedBlockingQueue is unbounded, so once 4 core threads exist every task is queued,
        // and no threads up to MAXIMUM_POOL_SIZE are started. The 1-minute keep-alive applies only
        // to threads above the core size.
        fixedExecutorService = new ThreadPoolExecutor(CORE_THREAD_SIZE, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.MINUTES, new LinkedBlockingQueue<>(),
                new CusThreadFactory(THREAD_POOL_NAME_PREFIX));
    }

    /**
     * 内部holder类实现单例
     */
    public static final class ThreadPoolManagerHolder {
        /**
         * The JVM initializes this holder once, on first access from getInstance, which creates
         * the pool lazily without explicit locking.
         */
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

        private ThreadPoolManagerHolder() {
        }
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.INSTANCE;
    }

    /**
     * 在固定线程池中执行任务
     */
    public void fixedExecute(Runnable runnable) {
        // Returns at once. While all core threads are busy, tasks wait in the queue in submission
        // order.
        fixedExecutorService.execute(runnable);
    }

    /**
     * 自定义线程工厂，按前缀命名线程
     */
    public static class CusThreadFactory implements ThreadFactory {
        private static final String SPACING = "-";

        private static final String NAME_PREFIX_THREAD = SPACING + "thread" + SPACING;

        private static final String TAG = "CusThreadFactory";

        /**
         * Shared by all factories, so each new factory gets the next pool number even when the
         * prefix repeats.
         */
        private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);

        private final AtomicInteger threadNumber;

        private final ThreadGroup threadGroup;

        private final String namePrefix;

        public CusThreadFactory(String namePrefix) {
            threadNumber = new AtomicInteger(1);
            SecurityManager securityManager = System.getSecurityManager();
            threadGroup = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread()
                    .getThreadGroup();
            // For the first factory with prefix "PDK", namePrefix is "PDK-1-thread-". Its threads
            // are named "PDK-1-thread-1", "PDK-1-thread-2" and so on.
            this.namePrefix = namePrefix + SPACING + POOL_NUMBER.getAndIncrement() + NAME_PREFIX_THREAD;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // A stack size of 0 leaves the stack size to the platform default.
            Thread thread = new Thread(threadGroup, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // 线程出现未捕获异常时记录日志
            thread.setUncaughtExceptionHandler((futureThread, throwable) ->
                    PdkLog.e(TAG, futureThread.getName() + " occurs exception.")
            );
            // 设置线程daemon为false
            if (thread.isDaemon()) {
                // A new thread inherits daemon status from the thread that creates it, so this
                // keeps pool threads non-daemon even when a daemon thread creates them.
                thread.setDaemon(false);
            }
            return thread;
        }
    }

}
