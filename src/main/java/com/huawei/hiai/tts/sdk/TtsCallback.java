package com.huawei.hiai.tts.sdk;

import android.os.Bundle;

import com.huawei.hiai.pdk.interfaces.tts.ITtsListener;

/**
 * The callback an app hands to the TTS SDK (TTSAPIMulService). Each callback does nothing unless
 * the app overrides it.
 */
public abstract class TtsCallback extends ITtsListener.Stub {
    @Override
    public void onError(String utteranceId, String error) {
    }

    @Override
    public void onProgress(String utteranceId, byte[] audio, int textLength) {
    }

    @Override
    public void onFinish(String utteranceId) {
    }

    @Override
    public void onSpeechFinish(String utteranceId) {
    }

    @Override
    public void onSpeechProgressChanged(String utteranceId, int progress) {
    }

    @Override
    public void onSpeechStart(String utteranceId) {
    }

    @Override
    public void onStart(String utteranceId) {
    }

    @Override
    public void onResultCode(int resultCode) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
