package com.huawei.hicontacts.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * A handler on the contacts app's one background thread, for short work that must not run on the
 * main thread (package changes, number identity updates).
 */
public final class BackgroundGenricHandler extends Handler {
    private static final String THREAD_NAME = "ContactsBackgroundHandler";
    private static final Object LOCK = new Object();
    private static BackgroundGenricHandler sInstance;
    private static HandlerThread sThread;

    private BackgroundGenricHandler(Looper looper) {
        super(looper);
    }

    public static BackgroundGenricHandler getInstance() {
        synchronized (LOCK) {
            if (sInstance == null) {
                sThread = new HandlerThread(THREAD_NAME);
                sThread.start();
                sInstance = new BackgroundGenricHandler(sThread.getLooper());
            }
            return sInstance;
        }
    }

    /**
     * Stops the background thread (the app is going); pending work is dropped.
     */
    public static void destroy() {
        synchronized (LOCK) {
            if (sThread != null) {
                sThread.quitSafely();
            }
            sThread = null;
            sInstance = null;
        }
    }
}
