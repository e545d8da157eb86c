/*
 * Wraps a native Opus encoder engine as a process-wide singleton whose native handle is created
 * lazily, reused across calls and released on demand. Every access to the handle goes through one
 * lock, so initialisation, encoding and destruction never overlap. encodeAudio initialises the
 * engine itself when no handle is held.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library;

import com.huawei.hiassistant.platform.base.util.KitLog;

public class OpusLib {
    private static final String TAG = "OpusLib";

    private static final int EXECUTE_OK = 0;
    private static final int EXECUTE_ERROR = -1;
    private static final long ERROR_HANDLER = -1;

    private final Object lock = new Object();
    /**
     * Holds -1 whenever no engine exists, both before the first init and after destroyLibrary.
     */
    private long engineHandle = ERROR_HANDLER;

    static {
        // A failed load is only logged, and the native methods then cannot be bound.
        try {
            System.loadLibrary("opus_voicekit");
        } catch (UnsatisfiedLinkError error) {
            KitLog.error(TAG, "loadLibrary err");
        }
    }

    private native int nativeOpusDestroy(long handle);

    private native byte[] nativeOpusEnc(long handle, byte[] pcmData);

    private native long nativeOpusInit();

    public static class InstanceHolder {
        private static final OpusLib INSTANCE = new OpusLib();

        public static OpusLib get() {
            return INSTANCE;
        }
    }

    public static OpusLib getInstance() {
        return InstanceHolder.get();
    }

    public byte[] encodeAudio(byte[] pcmData) {
        synchronized (lock) {
            // With no handle, try to create one, and return null if that fails.
            if (engineHandle == ERROR_HANDLER && initLibrary() == EXECUTE_ERROR) {
                return null;
            }
            return nativeOpusEnc(engineHandle, pcmData);
        }
    }

    public int destroyLibrary() {
        synchronized (lock) {
            // Destroying when no engine exists does nothing and reports success.
            if (engineHandle == ERROR_HANDLER) {
                return EXECUTE_OK;
            }
            int ret = nativeOpusDestroy(engineHandle);
            engineHandle = ERROR_HANDLER;
            return ret;
        }
    }

    public int initLibrary() {
        synchronized (lock) {
            if (engineHandle != ERROR_HANDLER) {
                return EXECUTE_OK;
            }

            engineHandle = nativeOpusInit();
            if (engineHandle == ERROR_HANDLER) {
                KitLog.error(TAG, "failed to init opus lib");
                return EXECUTE_ERROR;
            }
        }
        return EXECUTE_OK;
    }
}
