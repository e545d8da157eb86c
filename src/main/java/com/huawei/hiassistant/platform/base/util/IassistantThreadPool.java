/*
 * Gives the process one shared pool of worker threads for immediate tasks and a single background
 * HandlerThread for delayed ones. execute and submit hand work to the ThreadPoolExecutor.
 * postDelayed and removeCallbacks schedule and cancel Runnables on the handler's looper, where
 * they run one after another. Both are created once, when the singleton holder is first touched,
 * and nothing here shuts them down.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * App内线程池类
 *
 */
public class IassistantThreadPool {
    private static final int THREAD_TIMEOUT = 60;

    private static final int TWO = 2;

    private static final String TAG = "IassistantThreadPool";

    private final ExecutorService mThreadPool;

    private Handler mHandler;

    private HandlerThread mHandlerThread;

    /**
     * 私有构造，初始化线程池和Handler线程
     */
    private IassistantThreadPool() {
        // 当前核数
        int countCore = Runtime.getRuntime().availableProcessors();
        // The queue has no capacity bound, so once the core threads are busy, new tasks wait here;
        // ThreadPoolExecutor adds threads beyond the core count only when the queue refuses a
        // task.
        LinkedBlockingDeque<Runnable> workQueue = new LinkedBlockingDeque<>();

        // 线程工厂
        ThreadFactory defaultThreadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                thread.setName("IassistantThreadPool-" + System.nanoTime());
                return thread;
            }
        };

        // Sizes the pool from the CPU count; for example, 8 cores give 8 core threads and a
        // maximum of 17. Idle extra threads end after 60 seconds, and rejected tasks are dropped
        // without an exception.
        mThreadPool = new ThreadPoolExecutor(countCore, countCore * TWO + 1, THREAD_TIMEOUT, TimeUnit.SECONDS,
                workQueue, defaultThreadFactory, new ThreadPoolExecutor.DiscardPolicy());

        // new handler instance
        mHandlerThread = new HandlerThread("IassistantThreadPool-HandlerThread");
        mHandlerThread.start();
        // getLooper waits until the thread has started its looper; if it returns null, mHandler
        // stays null and the handler methods return early.
        Looper looper = mHandlerThread.getLooper();
        if (looper != null) {
            mHandler = new Handler(looper);
        }
    }

    /**
     * 获取单例instance
     *
     * @return static instance
     */
    public static IassistantThreadPool getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 线程池调用
     * @param runnable 基础实例
     */
    public void execute(Runnable runnable) {
        // Null tasks are ignored rather than passed to the executor.
        if (runnable == null) {
            return;
        }
        KitLog.debug(TAG, "execute runnable in thread pool");
        mThreadPool.execute(runnable);
    }

    /**
     * 通过Handler方式在子线程调用
     *
     * @param runnable 需执行的任务
     * @param delayMillis 延迟执行时间
     * @return boolean 是否成功
     */
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        if (mHandler == null || runnable == null) {
            return false;
        }
        // Returns the Handler's result, which is false when the message could not be queued; a
        // null handler or null task also gives false.
        return mHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 取消Runnable执行
     *
     * @param runnable Runnable实例
     */
    public void removeCallbacks(Runnable runnable) {
        if (mHandler == null || runnable == null) {
            return;
        }
        // Removes only pending posts of this exact Runnable; a run already in progress is not
        // stopped.
        mHandler.removeCallbacks(runnable);
    }

    /**
     * 提交任务异步执行
     *
     * @param task 任务
     * @param <T> 泛型
     * @return 任务的Future
     */
    public <T> Future<T> submit(Callable<T> task) {
        KitLog.debug(TAG, "submitted task to thread pool");
        return mThreadPool.submit(task);
    }

    /**
     * 单例生成静态类
     */
    public static class SingletonHolder {
        private static final IassistantThreadPool INSTANCE = new IassistantThreadPool();

        private SingletonHolder() {
        }
    }
}
