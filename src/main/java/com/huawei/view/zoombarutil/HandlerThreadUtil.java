package com.huawei.view.zoombarutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * HandlerThread management class
 *
 */
public class HandlerThreadUtil {
    private static final Object HANDLER_THREAD_SYNC_OBJ = new Object();
    private static final String HANDLER_THREAD_NAME = "HandlerThreadUtil";
    private static HandlerThread sHandlerThread;
    private static Looper sHandlerThreadLooper;
    /**
     * Bound to the main looper when the class is first loaded.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * execute runnable on UI thread.
     *
     * @param runnable The thread to be executed.
     */
    public static void runOnMainThread(Runnable runnable) {
        runOnMainThread(false, runnable);
    }

    /**
     * execute runnable on UI thread.
     *
     * @param postRunnable If forced to Post to the UI thread. False means if you are on the main thread,
     * you can execute it directly instead of posting the main thread.
     * @param runnable The thread to be executed.
     */
    public static void runOnMainThread(boolean postRunnable, Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Runs inline only when already on the main thread and posting was not forced; otherwise
        // the runnable is queued.
        if (!postRunnable && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /**
     * Get Handler Thread Looper.
     *
     * @return Looper
     */
    public static Looper getLooper() {
        // Creates and starts the shared background thread once; later calls reuse it and it is
        // never quit here.
        synchronized (HANDLER_THREAD_SYNC_OBJ) {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread(HANDLER_THREAD_NAME);
                sHandlerThread.start();
                // getLooper blocks until the started thread has prepared its looper, so the cached
                // value is never null after this.
                sHandlerThreadLooper = sHandlerThread.getLooper();
            }
        }
        // Read outside the lock; it is assigned only once, inside the lock, together with the
        // thread.
        return sHandlerThreadLooper;
    }
}
