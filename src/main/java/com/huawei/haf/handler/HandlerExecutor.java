/*
 * Adapts an Android Handler to Executor so submitted tasks run on that Handler's looper thread,
 * defaulting to one shared main-looper Handler created at class load. Static helpers use the same
 * shared Handler to post or run work on the main thread.
 */
package com.huawei.haf.handler;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * HandlerExecutor 由传入的Handler负责执行的执行器
 */
public final class HandlerExecutor implements Executor {

    private static final Handler MAIN_LOOPER_HANDLER = new Handler(Looper.getMainLooper());
    private final Handler mHandler;

    /**
     * 默认构造 <br></br>
     */
    public HandlerExecutor() {
        this(MAIN_LOOPER_HANDLER);
    }

    /**
     * 通过外部Handler构造，为null时使用主线程Handler <br></br>
     * @param handler Handler
     */
    public HandlerExecutor(Handler handler) {
        this.mHandler = handler == null ? MAIN_LOOPER_HANDLER : handler;
    }

    /**
     * 自定义任务 <br></br>
     * @param runnable Runnable
     * @param delayMs 延迟毫秒数
     */
    public static void postToUiThread(@NonNull Runnable runnable, long delayMs) {
        MAIN_LOOPER_HANDLER.postDelayed(runnable, delayMs);
    }

    public static void postToUiThread(@NonNull Runnable runnable) {
        postToUiThread(runnable, 0L);
    }

    public static Handler getMainHandler() {
        return MAIN_LOOPER_HANDLER;
    }

    /**
     * <br></br>
     * @return true 为主线程
     */
    public static boolean isMainTread() {
        // myLooper is null on a thread without a looper, which compares unequal, so such threads
        // report false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * isUiTread <br></br>
     * @return true 为主线程
     */
    public static boolean isUiTread() {
        return isMainTread();
    }

    /**
     * 主线程执行任务 <br></br>
     * @param runnable Runnable
     */
    public static void runOnUiThread(@NonNull Runnable runnable) {
        // On the main thread the task runs synchronously inside this call; from any other thread
        // it is queued and runs later.
        if (isUiTread()) {
            runnable.run();
            return;
        }
        postToUiThread(runnable, 0L);
    }

    /**
     * execute <br></br>
     * @param command Runnable
     */
    @Override
    public void execute( @NonNull Runnable command) {
        // post returns false when the Handler's looper is quitting, so the task would be dropped
        // silently; throwing RejectedExecutionException keeps the Executor contract instead.
        if (!this.mHandler.post(command)) {
            throw new RejectedExecutionException(this.mHandler + " is shutting down");
        }
    }

}
