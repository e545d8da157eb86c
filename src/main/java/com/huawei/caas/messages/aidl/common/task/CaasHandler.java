/*
 * Keeps one HandlerThread per name in a static map and builds Handlers on their loopers. It also
 * holds lazily created singleton handlers for the default thread, the thread named P2P and the
 * main looper. getHandlerThread starts a new thread whenever the named one is missing or has died,
 * so a name can be used again after finishThread quits it. The map also serves as the lock for
 * every cached handler field, which keeps creating and clearing those fields in step with the map.
 */
package com.huawei.caas.messages.aidl.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CaasHandler extends Handler {
    public static final String DEFAULT_HANDLE_NAME = "Caas_Dflt_Handler";
    private static final Map<String, HandlerThread> HANDLE_THREADS = new HashMap(2);
    private static Handler sDefaultHandler = null;
    private static Handler sMainHandler = null;
    private static Handler sP2pNativeHandler = null;

    public CaasHandler() {
        this(DEFAULT_HANDLE_NAME);
    }

    public CaasHandler(String str) {
        // Binds to the looper of the named thread, creating and starting that thread first if
        // needed. HandlerThread.getLooper waits until the looper of a started thread is ready.
        super(getHandlerThread(str).getLooper());
    }

    /**
     * Null or empty names map to the default thread. quitSafely lets queued messages run first; a
     * cached handler on this thread is dropped so the next call builds one on a live looper.
     */
    public static void finishThread(String str) {
        if (TextUtils.isEmpty(str)) {
            str = DEFAULT_HANDLE_NAME;
        }
        Map<String, HandlerThread> map = HANDLE_THREADS;
        synchronized (map) {
            HandlerThread remove = map.remove(str);
            if (DEFAULT_HANDLE_NAME.equals(str)) {
                sDefaultHandler = null;
            } else if ("P2P".equals(str)) {
                sP2pNativeHandler = null;
            }
            if (remove != null) {
                if (remove.isAlive()) {
                    remove.quitSafely();
                }
            }
        }
    }

    public static Handler getDefualtHandler() {
        Handler handler;
        synchronized (HANDLE_THREADS) {
            if (sDefaultHandler == null) {
                // Built on the thread named DEFAULT_HANDLE_NAME. Calling finishThread with a null
                // or empty name clears this field.
                sDefaultHandler = new CaasHandler();
            }
            handler = sDefaultHandler;
        }
        return handler;
    }

    public static HandlerThread getHandlerThread(String name) {
        String threadName;
        if (TextUtils.isEmpty(name)) {
            threadName = DEFAULT_HANDLE_NAME;
        } else {
            threadName = name;
        }
        Map<String, HandlerThread> map = HANDLE_THREADS;
        synchronized (map) {
            HandlerThread handlerThread = map.get(threadName);
            // A thread that has terminated is replaced by a freshly started one under the same
            // name.
            if (handlerThread == null || !handlerThread.isAlive()) {
                HandlerThread newHandlerThread = new HandlerThread(threadName);
                newHandlerThread.start();
                map.put(threadName, newHandlerThread);
                return newHandlerThread;
            }
            return handlerThread;
        }
    }

    public static Handler getMain() {
        Handler handler;
        synchronized (HANDLE_THREADS) {
            if (sMainHandler == null) {
                // finishThread does not touch this handler, and the main looper is never quit
                // here.
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            handler = sMainHandler;
        }
        return handler;
    }

    public static Handler getP2pHandler() {
        Handler handler;
        synchronized (HANDLE_THREADS) {
            if (sP2pNativeHandler == null) {
                sP2pNativeHandler = new CaasHandler("P2P");
            }
            handler = sP2pNativeHandler;
        }
        return handler;
    }
}
