package com.huawei.hicallmanager.view.zoombarutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class HandlerThreadUtil {
    private static HandlerThread sHandlerThread;
    private static Looper sHandlerThreadLooper;
    private static final Object HANDLER_THREAD_SYNC_OBJ = new Object();
    /**
     * Built at class load, so the main looper must already exist when this class is first touched.
     */
    private static Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the given task on the main thread, directly when already called from it.
     * @param otherThingToDo task to run
     */
    public static void runOnMainThread(Runnable otherThingToDo) {
        runOnMainThread(false, otherThingToDo);
    }

    /**
     * Runs the given task on the main thread. The task is posted when isDelay is set
     * or when called from another thread, otherwise it runs at once.
     * @param isDelay whether to always post the task
     * @param otherThingToDo task to run
     */
    public static void runOnMainThread(boolean isDelay, Runnable otherThingToDo) {
        if (otherThingToDo == null) {
            return;
        }

        if (isDelay) {
            sMainHandler.post(otherThingToDo);
        } else if (Thread.currentThread() == Looper.getMainLooper()
                .getThread()) {
            otherThingToDo.run();
        } else {
            sMainHandler.post(otherThingToDo);
        }
    }

    private HandlerThreadUtil() {

    }

    /**
     * Lazily starts one shared background thread and returns its looper; later calls reuse it and
     * it is never quit.
     */
    public static Looper getLooper() {
        // The lock keeps concurrent first calls from starting two threads.
        synchronized (HANDLER_THREAD_SYNC_OBJ) {
            if (sHandlerThread == null) {
                sHandlerThread = new HandlerThread("HandlerThreadUtil");
                sHandlerThread.start();
                // getLooper blocks until the started thread has prepared its looper, so the value
                // is non-null here.
                sHandlerThreadLooper = sHandlerThread.getLooper();
            }
        }
        // Read outside the lock; it is only written once, inside the lock, before any caller can
        // get past it.
        return sHandlerThreadLooper;
    }
}
