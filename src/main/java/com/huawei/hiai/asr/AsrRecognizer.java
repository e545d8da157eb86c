package com.huawei.hiai.asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiai.asr.cloud.AsrCloudEngine;
import com.huawei.hiai.asr.local.AsrLocalEngine;

/**
 * Entry of the speech recognition SDK. init picks the engine from the "engine_mode" extra of its
 * intent: 1 is the cloud engine (AsrCloudEngine), anything else the on-device recognition service
 * (AsrLocalEngine). Every other call goes to that engine; before init there is none, and the call
 * is only logged.
 */
public class AsrRecognizer {
    private static final String TAG = "AsrRecognizer";

    private static final String ENGINE_MODE = "engine_mode";

    private static final int CLOUD_ENGINE_MODE = 1;

    private final Context context;

    private ISdkAsrEngine engine;

    private AsrRecognizer(Context context) {
        this.context = context;
    }

    /**
     * Creates a recognizer.
     *
     * @param context the caller's context
     * @return the recognizer, or null without a context
     */
    public static AsrRecognizer createAsrRecognizer(Context context) {
        if (context == null) {
            AsrLog.e(TAG, "createAsrRecognizer context is null");
            return null;
        }
        return new AsrRecognizer(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Chooses the engine and initialises it; the result comes to listener.onInit.
     *
     * @param intent init parameters
     * @param listener the caller's listener
     */
    public synchronized void init(Intent intent, AsrListener listener) {
        if (intent == null || listener == null) {
            throw new IllegalArgumentException("intent and listener must not be null");
        }
        int mode = intent.getIntExtra(ENGINE_MODE, 0);
        AsrLog.i(TAG, "init engine mode " + mode);
        if (engine != null && engine.getEngineMode() != (mode == CLOUD_ENGINE_MODE ? CLOUD_ENGINE_MODE : 0)) {
            engine.destroy();
            engine = null;
        }
        if (engine == null) {
            engine = mode == CLOUD_ENGINE_MODE ? new AsrCloudEngine(context) : new AsrLocalEngine(context);
        }
        engine.init(intent, listener);
    }

    private ISdkAsrEngine getEngine(String call) {
        if (engine == null) {
            AsrLog.w(TAG, call + ": not initialised");
        }
        return engine;
    }

    public synchronized void authenticate(Intent intent) {
        if (getEngine("authenticate") != null) {
            engine.authenticate(intent);
        }
    }

    public synchronized void startListening(Intent intent) {
        if (getEngine("startListening") != null) {
            engine.startListening(intent);
        }
    }

    public synchronized void writePcm(byte[] buffer, int length) {
        if (getEngine("writePcm") != null) {
            engine.writePcm(buffer, length);
        }
    }

    public synchronized void stopListening() {
        if (getEngine("stopListening") != null) {
            engine.stopListening();
        }
    }

    public synchronized void stopListening(Intent intent) {
        if (getEngine("stopListening") != null) {
            engine.stopListening(intent);
        }
    }

    public synchronized void cancel() {
        if (getEngine("cancel") != null) {
            engine.cancel();
        }
    }

    public synchronized void updateLexicon(Intent intent) {
        if (getEngine("updateLexicon") != null) {
            engine.updateLexicon(intent);
        }
    }

    public synchronized void setParameter(Intent intent) {
        if (getEngine("setParameter") != null) {
            engine.setParameter(intent);
        }
    }

    public synchronized void updateParams(Intent intent) {
        if (getEngine("updateParams") != null) {
            engine.updateParams(intent);
        }
    }

    public synchronized void deleteUserData(Intent intent, AsrListener listener) {
        if (getEngine("deleteUserData") != null) {
            engine.deleteUserData(intent, listener);
        }
    }

    /**
     * Asks the engine which of the features in params it supports.
     *
     * @param params the features asked for
     * @return the engine's answer, or null when it has none
     */
    public synchronized Bundle isFeatureSupport(Bundle params) {
        if (getEngine("isFeatureSupport") == null) {
            return null;
        }
        return engine.isFeatureSupport(params).orElse(null);
    }

    /**
     * Destroys the engine; init must run again before the next recognition.
     */
    public synchronized void destroy() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
    }
}
