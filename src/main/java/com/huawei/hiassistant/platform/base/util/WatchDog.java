/*
 * Acts as a Printer for Looper dispatch log lines and kills the process when one dispatch runs
 * longer than 20 seconds. For a "Dispatching" line it posts a delayed kill task on its own handler
 * thread and files it under a key taken from the callback text. The matching "Finished" line
 * yields the same key, so println can remove and cancel that task. The singleton is created lazily
 * with double-checked locking.
 */
package com.huawei.hiassistant.platform.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import java.util.HashMap;

/**
 * 监听消息分发，超时未结束时结束进程
 */
public class WatchDog implements Printer {
    private static final String TAG = "WatchDog";
    /**
     * Timeout in milliseconds before the kill task runs.
     */
    private static final long TIME_OUT = 20000;

    private static volatile WatchDog sInstance;

    /**
     * Pending kill tasks, keyed by callback text; a later start with the same key replaces the
     * stored task.
     */
    private HashMap<String, Runnable> watchMap = new HashMap<>();
    private Handler handler;

    private static final Object LOCK = new Object();

    private static final String EVENT_START = ">>>>> Dispatching";
    private static final String EVENT_END = "<<<<< Finished";
    private static final int INDEX_INVALID = -1;

    private String callBackKey(String event) {
        // Example: ">>>>> Dispatching to Handler (h) {1a} null: 5" loses its prefix and everything
        // from the first colon, giving "Handler (h) {1a} null". The matching "<<<<< Finished to
        // Handler (h) {1a} null" gives the same key.
        String callback = event.replaceAll(EVENT_START + " to " + "|" + EVENT_END + " to ", "");
        int index = callback.indexOf(":");
        if (index != INDEX_INVALID) {
            callback = callback.substring(0, index);
        }
        return callback;
    }

    private WatchDog() {
        // A separate thread lets the timer fire even while the watched looper is blocked; the main
        // looper is used only if getLooper returns null.
        HandlerThread handlerThread = new HandlerThread("watch dog");
        handlerThread.start();
        Looper looper;
        if (handlerThread.getLooper() == null) {
            looper = Looper.getMainLooper();
        } else {
            looper = handlerThread.getLooper();
        }
        handler = new Handler(looper);
    }

    /**
     * getInstance
     *
     * @return WatchDog
     */
    public static WatchDog getInstance() {
        // Double-checked locking; sInstance is volatile so other threads see a fully built
        // instance.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new WatchDog();
                }
            }
        }
        return sInstance;
    }

    /**
     * Captures the thread that was dispatching, so its stack can be logged before the kill.
     */
    private Runnable obtainRunnable(final Thread thread) {
        return new Runnable() {
            @Override
            public void run() {
                KitLog.error(TAG, "Kill self; time out in "
                        + TIME_OUT + "ms in thread ->" + thread.getName());
                KitLog.error(TAG, "watch dog size = " + watchMap.size());
                StackTraceElement[] traceElementArray = thread.getStackTrace();
                for (StackTraceElement traceElement : traceElementArray) {
                    KitLog.error(TAG, traceElement.toString());
                }
                // Kills this app's own process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
    }

    @Override
    public void println(String event) {
        // Any other line is only logged at debug level.
        if (event.startsWith(EVENT_START)) {
            Runnable runnable = obtainRunnable(Thread.currentThread());
            watchMap.put(callBackKey(event), runnable);
            handler.postDelayed(runnable, TIME_OUT);
        } else if (event.startsWith(EVENT_END)) {
            // The task is removed from the map and its pending post is cancelled, so a dispatch
            // that finishes in time never triggers the kill.
            Runnable runnable = watchMap.remove(callBackKey(event));
            handler.removeCallbacks(runnable);
        } else {
            KitLog.debug(TAG, "other event");
        }

    }

}
