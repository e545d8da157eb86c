/*
 * Hands out Handlers bound to named background HandlerThreads, keeping at most one live thread per
 * name in a static map guarded by that map's own lock. Both constructors go through
 * getHandlerThread, which reuses a live thread or starts a new one, and then bind to its looper.
 * finishThread drops a name's thread and quits it, so the next request for that name starts a
 * fresh thread. A lazily built default-thread handler and a main-looper handler are cached in
 * statics under the same lock.
 */
package com.huawei.caas.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CaasHandler extends Handler {
    public static final String DEFAULT_HANDLE_NAME = "Caas_Dflt_Handler";

    /**
     * Keyed by thread name; an entry whose thread has died stays until getHandlerThread replaces
     * it or finishThread removes it.
     */
    private static final Map<String, HandlerThread> HANDLE_THREADS
            = new HashMap<String, HandlerThread>(2);

    private static Handler sDefaultHandler = null;

    private static Handler sMainHandler = null;

    public CaasHandler() {
        this(DEFAULT_HANDLE_NAME);
    }

    public CaasHandler(String name) {
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler is never built on a null looper.
        super(getHandlerThread(name).getLooper());
    }

    /**
     * Clear thread
     *
     * @param name thread name
     */
    public static void finishThread(String name) {
        // A null or empty name maps to the default thread, as in getHandlerThread.
        if (TextUtils.isEmpty(name)) {
            name = DEFAULT_HANDLE_NAME;
        }

        synchronized (HANDLE_THREADS) {
            // The entry is removed before the alive check, so dead threads are also dropped from
            // the map.
            HandlerThread thread = HANDLE_THREADS.remove(name);
            if (thread == null || !thread.isAlive()) {
                return;
            }

            // quitSafely lets messages already due run, then drops delayed ones and ends the
            // thread.
            thread.quitSafely();
        }
    }

    public static Handler getDefualtHandler() {
        synchronized (HANDLE_THREADS) {
            if (sDefaultHandler == null) {
                sDefaultHandler = new CaasHandler();
            }
            return sDefaultHandler;
        }
    }

    public static HandlerThread getHandlerThread(String name) {
        String handleName = TextUtils.isEmpty(name) ? DEFAULT_HANDLE_NAME : name;
        HandlerThread handlerThread;
        synchronized (HANDLE_THREADS) {
            handlerThread = HANDLE_THREADS.get(handleName);
            // A dead thread is replaced by a new one of the same name.
            if (handlerThread == null || !handlerThread.isAlive()) {
                handlerThread = new HandlerThread(handleName);
                handlerThread.start();

                HANDLE_THREADS.put(handleName, handlerThread);
            }
        }
        return handlerThread;
    }

    public static Handler getMain() {
        synchronized (HANDLE_THREADS) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
    }
}
