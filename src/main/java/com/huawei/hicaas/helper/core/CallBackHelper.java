/*
 * Keeps a map from each registered callback to the Handler its notification should be posted on.
 * When no Handler is given, it uses one shared Handler on a lazily started background
 * HandlerThread. Owners such as LocalInfoHelper read callBackMap directly to dispatch, then clear
 * it. Because it is a map, registering the same callback twice keeps one entry with the latest
 * handler.
 */
package com.huawei.hicaas.helper.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CallBackHelper<T> {
    final Map<T, Handler> callBackMap = new HashMap<>();
    private static Handler sCallbackHandler;

    public void addCallBack(T callback){
        addCallBack(callback, null);
    }


    public void addCallBack(T callback, Handler handler) {
        callBackMap.put(callback, handler == null ? getDefaultHandler() : handler);
    }

    private Handler getDefaultHandler() {
        if (sCallbackHandler == null) {
            sCallbackHandler = new Handler(CallBackDefaultThread.getInstanceLooper());
        }
        return sCallbackHandler;
    }

    public static final class CallBackDefaultThread extends HandlerThread {

        private CallBackDefaultThread() {
            super("CallBackDefaultThread");
        }

        private static CallBackDefaultThread createInstance() {
            CallBackDefaultThread callbackThread = new CallBackDefaultThread();
            callbackThread.start();
            return callbackThread;
        }

        public static Looper getInstanceLooper() {
            return Singleton.INSTANCE.getLooper();
        }

        /**
         * Holder idiom: INSTANCE, and so the started thread, is created on the first
         * getInstanceLooper call.
         */
        public static class Singleton {
            private static final CallBackDefaultThread INSTANCE = createInstance();

            private Singleton() {
            }
        }

    }
}
