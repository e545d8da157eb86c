/*
 * Supplies two shared thread pools, a general one and a larger Fts one, both created when the
 * class loads and handed out as plain Executors so callers can only submit work. Each pool builds
 * its threads through its own CaasThreadFactory, which names them, logs their creation and wraps
 * the runnable it receives in SafeRunnable, so an exception from that runnable is logged instead
 * of escaping the thread. Nothing in this class shuts the pools down.
 */
package com.huawei.caas.messages.aidl.common.task;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CaasExecutors {
    private static final int CORE_THREADS = 3;
    private static final int FTS_CORE_THREADS = 5;
    private static final int FTS_MAX_THREADS = 10;
    private static final int MAX_THREADS = 6;
    private static final String TAG = "CaasExecutors";
    private static final int TIME_KEEP_ALIVE = 5;
    /**
     * Three core threads, six at most, five seconds keep-alive. The LinkedBlockingQueue has no
     * capacity limit, so once three threads are busy, further tasks wait in the queue instead of
     * starting extra threads.
     */
    private static ThreadPoolExecutor sDefaultExecutor = new ThreadPoolExecutor(3, 6, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new CaasThreadFactory("CaasThreads"));
    private static ThreadPoolExecutor sFtsExecutor = new ThreadPoolExecutor(5, 10, 5, TimeUnit.SECONDS, new LinkedBlockingQueue(), new CaasThreadFactory("FtsThreads"));

    private CaasExecutors() {
    }

    public static Executor getFtsPoolExecutor() {
        return sFtsExecutor;
    }

    public static Executor getPoolExecutor() {
        return sDefaultExecutor;
    }

    public static class CaasThreadFactory implements ThreadFactory, Thread.UncaughtExceptionHandler {
        /**
         * Starts at 1 and is shared by every thread this factory makes, so names run
         * CaasThreads-1, CaasThreads-2 and so on per pool, even when threads are created
         * concurrently.
         */
        private final AtomicInteger mCount = new AtomicInteger(1);
        private final String mTag;

        private CaasThreadFactory(String tag) {
            this.mTag = tag;
        }

        @Override // java.util.concurrent.ThreadFactory
        public Thread newThread(Runnable runnable) {
            String threadName = this.mTag + "-" + this.mCount.getAndIncrement() + ". @" + runnable;
            Thread thread = new Thread(new SafeRunnable(runnable), threadName);
            // Acts as a fallback for anything that gets past SafeRunnable. It only logs, and the
            // thread still terminates.
            thread.setUncaughtExceptionHandler(this);
            Log.d(this.mTag, "XThreadFactory create: " + threadName + " " + thread.getId());
            return thread;
        }

        @Override // java.lang.Thread.UncaughtExceptionHandler
        public void uncaughtException(Thread thread, Throwable throwable) {
            Log.e(this.mTag, "thread : " + thread + " has uncaughtException ");
        }
    }

    public static class SafeRunnable implements Runnable {
        private Runnable mUnsafeRunner;

        public SafeRunnable(Runnable runnable) {
            this.mUnsafeRunner = runnable;
            if (runnable == null) {
                Log.e(CaasExecutors.TAG, "Create SafeRunnable with invalide object");
            }
        }

        public void run() {
            try {
                Runnable runnable = this.mUnsafeRunner;
                if (runnable != null) {
                    runnable.run();
                }
            } catch (Exception e) {
                Log.e(CaasExecutors.TAG, "Fatal exception  " + this, e);
            } catch (Throwable throwable) {
                Log.e(CaasExecutors.TAG, "Fatal throwable exception" + this, throwable);
            }
        }
    }
}
