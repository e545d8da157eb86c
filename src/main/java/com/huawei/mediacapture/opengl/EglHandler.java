package com.huawei.mediacapture.opengl;

import android.os.HandlerThread;

/**
 * This is EGL handler thread.
 */
public class EglHandler {
    private static final String HANDLER_NAME = "EglHandler";

    private static HandlerThread sThread;

    private EglHandler() {
    }

    /**
     * Get handler thread.
     *
     * @return HandlerThread, handler thread instance
     */
    synchronized public static HandlerThread getHandlerThread() {
        // The thread is created and started lazily, once per process, and is shared by every
        // caller.
        if(sThread == null) {
            sThread = new HandlerThread(HANDLER_NAME);
            sThread.start();
        }
        return sThread;
    }
}
