/*
 * Runs messaging tasks on two pools whose queues hand out waiting tasks by priority: a shared pool
 * sized from the CPU count, and a one-thread pool for tasks that must run one at a time. Every
 * entry point ends in execute(PriorityRunnable) or serialExecute(PriorityRunnable), wrapping other
 * input first, because the priority queues sort their elements through PriorityRunnable.compareTo.
 * Callables become a FutureTask that the caller gets back. Null input is ignored, and submit then
 * returns an empty Optional.
 */
package com.huawei.base.utils.msgthreadpool;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;

import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池类1
 */
public class MsgThreadExecutor {

    private static final String TAG = "HiMessage-ThreadExecutor";

    /**
     * With 8 processors the core size is 8 and the maximum is 2 * 8 + 1 = 17.
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int THREAD_CORE_POOL_SIZE = CPU_COUNT;
    private static final int THREAD_MAX_POOL_SIZE = 2 * THREAD_CORE_POOL_SIZE + 1;
    private static final long THREAD_KEEEP_ALIVE_TIME = 60L;

    /**
     * 150 is only the initial capacity; the queue grows as needed and always gives out the task
     * that compares smallest.
     */
    private final BlockingQueue threadPoolBlockingQueue = new PriorityBlockingQueue(150);
    /**
     * Until all core threads exist, ThreadPoolExecutor hands each new task straight to a new
     * thread, so priority order only affects tasks that wait while all core threads are busy.
     */
    private final ThreadPoolExecutor threadPoolExecutor =
        new ThreadPoolExecutor(MsgThreadExecutor.THREAD_CORE_POOL_SIZE,
            MsgThreadExecutor.THREAD_MAX_POOL_SIZE,
            MsgThreadExecutor.THREAD_KEEEP_ALIVE_TIME,
            TimeUnit.SECONDS,
            threadPoolBlockingQueue,
            new ThreadExecutor.SelfThreadFactory("HM"),
            new ThreadPoolRejectPolicy());

    private final BlockingQueue singleThreadPoolBlockingQueue = new PriorityBlockingQueue(150);
    /**
     * One thread runs serialExecute tasks one at a time in priority order, using the default
     * thread factory and rejection handler.
     */
    private final ThreadPoolExecutor singleThreadPool =
        new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, singleThreadPoolBlockingQueue);

    /**
     * INSTANCE is built when the JVM first initializes this holder, which happens once, so every
     * caller shares one executor.
     */
    public static class InstanceHolder {
        private static final MsgThreadExecutor INSTANCE = new MsgThreadExecutor();

        private InstanceHolder() {}

        public static MsgThreadExecutor get() {
            return INSTANCE;
        }
    }

    public static MsgThreadExecutor getInstance() {
        return InstanceHolder.get();
    }

    private MsgThreadExecutor() {}

    public void execute(PriorityRunnable runnable) {
        if (runnable != null) {
            threadPoolExecutor.execute(runnable);
        }
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            execute(new PriorityRunnable(runnable));
        }
    }

    public void execute(Runnable runnable, ThreadPriority priority) {
        if (runnable != null) {
            execute(new PriorityRunnable(runnable, priority));
        }
    }

    public void serialExecute(PriorityRunnable runnable) {
        if (runnable != null) {
            singleThreadPool.execute(runnable);
        }
    }

    public void serialExecute(Runnable runnable) {
        if (runnable != null) {
            serialExecute(new PriorityRunnable(runnable));
        }
    }

    public void serialExecute(Runnable runnable, ThreadPriority priority) {
        if (runnable != null) {
            serialExecute(new PriorityRunnable(runnable, priority));
        }
    }

    public <T> Optional<Future<T>> submit(PriorityCallable<T> priorityCallable) {
        if (priorityCallable != null) {
            // The future is queued inside a PriorityRunnable, as the priority queue orders those.
            FutureTask<T> future = new FutureTask<>(priorityCallable);
            execute(new PriorityRunnable(future, priorityCallable.getPriority()));
            return Optional.of(future);
        }
        return Optional.empty();
    }

    public <T> Optional<Future<T>> submit(Callable<T> callable) {
        if (callable != null) {
            return submit(new PriorityCallable<>(callable));
        }
        return Optional.empty();
    }

    public <T> Optional<Future<T>> submit(Callable<T> callable, ThreadPriority priority) {
        if (callable != null) {
            return submit(new PriorityCallable<>(callable, priority));
        }
        return Optional.empty();
    }

    /**
     * Custom policy for task rejection handling, discarding tasks and logging them.
     */
    public static class ThreadPoolRejectPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {
        private ThreadPoolRejectPolicy() {}

        /**
         * Logs the pool counts, then, unless the executor is shut down, removes the queue's head
         * (the waiting task that compares smallest) and offers r again; the removed task is logged
         * but not run.
         */
        @Override
        public void rejectedExecution(@NonNull Runnable r, @NonNull ThreadPoolExecutor executor) {
            LogUtils.warn(TAG,
                "activeCount:" + executor.getActiveCount() + " TaskCount:" + executor.getTaskCount() + " "
                    + "queueSize:" + executor.getQueue().size());
            if (r != null && !executor.isShutdown()) {
                LogUtils.info(TAG, "discard oldest queued runnable: " + executor.getQueue().poll());

                // Goes back through execute, so a second refusal runs this policy again.
                executor.execute(r);
            }
        }
    }
}
