package com.huawei.hiai.asr.local;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.hiai.asr.AsrLog;
import com.huawei.hiai.asr.IAsrListener;

/**
 * The binder listener that AsrLocalEngine hands to the recognition service. Each callback becomes
 * a message to the engine's CallbackHandler, whose codes it uses: results 1 to 7 and 16, status 8
 * to 15 and 17. With no handler set the callback is dropped.
 */
public class ServiceCallback extends IAsrListener.Stub {
    private static final String TAG = "ServiceCallback";

    private Handler callbackHandler;

    /**
     * Sets the handler that receives the callbacks.
     *
     * @param handler the engine's callback handler
     */
    public synchronized void setCallbackHandler(Handler handler) {
        callbackHandler = handler;
    }

    private synchronized void send(int what, int arg1, Object obj) {
        if (callbackHandler == null) {
            AsrLog.w(TAG, "no callback handler, drop " + what);
            return;
        }
        Message.obtain(callbackHandler, what, arg1, 0, obj).sendToTarget();
    }

    @Override
    public void onBeginningOfSpeech() {
        send(1, 0, null);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        send(2, 0, buffer);
    }

    @Override
    public void onEndOfSpeech() {
        send(3, 0, null);
    }

    @Override
    public void onError(int error) {
        send(4, 0, error);
    }

    @Override
    public void onInit(Bundle params) {
        send(5, 0, params);
    }

    @Override
    public void onResults(Bundle results) {
        send(6, 0, results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        send(7, 0, partialResults);
    }

    @Override
    public void onRmsChanged(float rmsDb) {
        send(8, 0, rmsDb);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        send(9, eventType, params);
    }

    @Override
    public void onEnd() {
        send(10, 0, null);
    }

    @Override
    public void onLexiconUpdated(String name, int reason) {
        send(11, reason, name);
    }

    @Override
    public void onRecordStart() {
        send(12, 0, null);
    }

    @Override
    public void onRecordEnd() {
        send(13, 0, null);
    }

    @Override
    public void onSubText(Bundle subText) {
        send(16, 0, subText);
    }

    @Override
    public void onUpdateParams(Bundle params) {
        send(17, 0, params);
    }
}
