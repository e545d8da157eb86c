package com.huawei.himsg.contentobserver;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A {@link DiffContentObserver} whose listener runs on a background thread of its own when no
 * handler is given, so that a slow listener does not hold up the main thread.
 */
public class DiffDelayContentObserver extends DiffContentObserver {
    private static Handler sBackgroundHandler;

    public DiffDelayContentObserver(Handler handler, OnContentChangeListener listener, long diffTime,
            boolean isNotifyFirst) {
        super(handler != null ? handler : backgroundHandler(), listener, diffTime, isNotifyFirst);
    }

    private static synchronized Handler backgroundHandler() {
        if (sBackgroundHandler == null) {
            HandlerThread thread = new HandlerThread("DiffDelayContentObserver");
            thread.start();
            sBackgroundHandler = new Handler(thread.getLooper());
        }
        return sBackgroundHandler;
    }
}
