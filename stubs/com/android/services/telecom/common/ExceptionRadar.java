/*
 * Stand-in for the system telecom's exception radar: a background handler on which the call
 * screens schedule their fault checks.
 */
package com.android.services.telecom.common;

import android.os.Handler;
import android.os.HandlerThread;

public final class ExceptionRadar {
    /**
     * Log tag of the radar's checks.
     */
    public static final String TAG = "ExceptionRadar";

    private static ExceptionRadar sInstance;

    private final HandlerThread mThread;
    private final Handler mHandler;

    private ExceptionRadar() {
        mThread = new HandlerThread("ExceptionRadar");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    public static synchronized ExceptionRadar getInstance() {
        if (sInstance == null) {
            sInstance = new ExceptionRadar();
        }
        return sInstance;
    }

    public boolean postDelayed(Runnable task, long delayMillis) {
        return mHandler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        mHandler.removeCallbacks(task);
    }

    /**
     * Stops the handler thread; the next getInstance starts a new one.
     */
    public void quit() {
        synchronized (ExceptionRadar.class) {
            mThread.quitSafely();
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
