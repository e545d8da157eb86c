package com.huawei.caas.messages.aidl.common.task;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class CaasHandler extends Handler {
    public static final String DEFAULT_HANDLE_NAME = "Caas_Dflt_Handler";
    /**
     * Shared map of named looper threads, and also the lock that guards the three cached handlers
     * below.
     */
    private static final Map<String, HandlerThread> HANDLE_THREADS = new HashMap(2);
    private static Handler sDefaultHandler = null;
    private static Handler sMainHandler = null;
    private static Handler sP2pNativeHandler = null;

    public CaasHandler() {
        this(DEFAULT_HANDLE_NAME);
    }

    public CaasHandler(String str) {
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
                sDefaultHandler = new CaasHandler();
            }
            handler = sDefaultHandler;
        }
        return handler;
    }

    public static HandlerThread getHandlerThread(String str) {
        String str2;
        if (TextUtils.isEmpty(str)) {
            str2 = DEFAULT_HANDLE_NAME;
        } else {
            str2 = str;
        }
        Map<String, HandlerThread> map = HANDLE_THREADS;
        synchronized (map) {
            HandlerThread handlerThread = map.get(str2);
            // A thread that has quit is replaced under the same name, so later handlers get a live
            // looper.
            if (handlerThread == null || !handlerThread.isAlive()) {
                HandlerThread handlerThread2 = new HandlerThread(str2);
                handlerThread2.start();
                map.put(str2, handlerThread2);
                return handlerThread2;
            }
            return handlerThread;
        }
    }

    public static Handler getMain() {
        Handler handler;
        synchronized (HANDLE_THREADS) {
            if (sMainHandler == null) {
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
