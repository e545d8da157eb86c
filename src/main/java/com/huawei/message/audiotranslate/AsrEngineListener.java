/*
 * Forwards speech-recognition engine callbacks into Android Handler messages so they are processed
 * on the handler's looper thread instead of the engine's calling thread. Each callback maps to one
 * message code from AsrListenerHandler. Integer values travel in arg1, and payloads such as
 * bundles, strings, byte arrays or the boxed float travel in obj. With no handler, every callback
 * is dropped silently. The two-argument onError only logs and sends nothing, so its error never
 * reaches the handler.
 */
package com.huawei.message.audiotranslate;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiai.asr.AsrListener;

/**
 * The type Asr engine listener.
 *
 */
class AsrEngineListener implements AsrListener {
    private static final String TAG = "AsrEngineListener";
    /**
     * Target of every forwarded callback, set only by the constructor; when null, sendMessage
     * returns without doing anything.
     */
    private Handler mHandler;

    /**
     * Single send path for all overloads: takes a pooled Message bound to mHandler and enqueues it
     * on that handler's looper, returning at once.
     */
    private <T> void sendMessage(int what, int arg1, int arg2, T obj) {
        if (mHandler == null) {
            return;
        }
        // Partial results, RMS level and audio buffers arrive repeatedly during recognition, so
        // they are left out of the debug log to keep it readable.
        if (what != AsrListenerHandler.MSG_ON_PARTIAL_RESULTS && what != AsrListenerHandler.MSG_ON_RMS_CHANGED
                && what != AsrListenerHandler.MSG_ON_BUFFER_RECEIVED) {
            LogUtils.debug(TAG, "send msg what " + what);
        }
        Message.obtain(mHandler, what, arg1, arg2, obj).sendToTarget();
    }

    @Override
    public void onError(int errorCode) {
        // The error code travels in arg1, which AsrListenerHandler passes to its own onError; obj
        // stays null.
        sendMessage(AsrListenerHandler.MSG_ON_ERROR, errorCode, 0, null);
    }

    @Override
    public void onError(int errorcode, Bundle bundle) {
        // The bundle variant is only logged; no message is sent, so the handler's onError is not
        // called for this path.
        LogUtils.debug(TAG, "onError errorCode = " + errorcode);
    }

    /**
     * Convenience overload that sends a payload with both int arguments set to 0.
     */
    private <T> void sendMessage(int what, T obj) {
        sendMessage(what, 0, 0, obj);
    }

    private void sendMessage(int what) {
        sendMessage(what, 0, 0, null);
    }

    /**
     * Instantiates a new Asr engine listener.
     *
     * @param handler the handler
     */
    public AsrEngineListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onBeginningOfSpeech() {
        sendMessage(AsrListenerHandler.MSG_ON_BEGINNING_OF_SPEECH);
    }

    @Override
    public void onBufferReceived(byte[] bytes) {
        // The array is placed in obj as is; the handler drops the message unless obj is a byte[].
        sendMessage(AsrListenerHandler.MSG_ON_BUFFER_RECEIVED, bytes);
    }

    @Override
    public void onDeleteUserData(Bundle bundle) {
        // bundle.get dereferences the bundle, so a null bundle throws here before any message is
        // sent.
        LogUtils.debug(TAG, "onDeleteUserData code=" + bundle.get("error_code"));
        sendMessage(AsrListenerHandler.MEG_DELETE_USER_DATA, bundle);
    }

    @Override
    public void onEnd() {
        sendMessage(AsrListenerHandler.MSG_ON_END);
    }

    @Override
    public void onEndOfSpeech() {
        sendMessage(AsrListenerHandler.MSG_ON_END_OF_SPEECH);
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
        // The event type rides in arg1 and the bundle in obj, matching how the handler unpacks
        // MSG_ON_EVENT.
        sendMessage(AsrListenerHandler.MSG_ON_EVENT, eventType, 0, bundle);
    }

    @Override
    public void onInit(Bundle bundle) {
        sendMessage(AsrListenerHandler.MSG_ON_INIT, bundle);
    }

    @Override
    public void onLexiconUpdated(String s, int i) {
        // The int goes in arg1 and the string in obj; the handler ignores the message if obj is
        // not a String.
        sendMessage(AsrListenerHandler.MSG_ON_LEXICON_UPDATED, i, 0, s);
    }

    @Override
    public void onPartialResults(Bundle bundle) {
        sendMessage(AsrListenerHandler.MSG_ON_PARTIAL_RESULTS, bundle);
    }

    @Override
    public void onRecordEnd() {
        sendMessage(AsrListenerHandler.MSG_ON_RECORD_END);
    }

    @Override
    public void onRecordStart() {
        sendMessage(AsrListenerHandler.MSG_ON_RECORD_START);
    }

    @Override
    public void onResults(Bundle bundle) {
        sendMessage(AsrListenerHandler.MSG_ON_RESULTS, bundle);
    }

    @Override
    public void onRmsChanged(float v) {
        // The float is autoboxed to Float, which the handler's instanceof Float check depends on.
        sendMessage(AsrListenerHandler.MSG_ON_RMS_CHANGED, v);
    }

    @Override
    public void onServiceConnected() {
        sendMessage(AsrListenerHandler.MSG_ON_SERVICE_CONNECTED);
    }

    @Override
    public void onServiceDisconnected() {
        sendMessage(AsrListenerHandler.MSG_ON_SERVICE_DISCONNECTED);
    }

    @Override
    public void onSubText(Bundle bundle) {
        LogUtils.debug(TAG, "AsrEngineListener onSubText");
        sendMessage(AsrListenerHandler.MSG_ON_SUBTEXT, bundle);
    }

    @Override
    public void onUpdateParams(Bundle bundle) {
        // As in onDeleteUserData, a null bundle throws on the log line before the message is sent.
        LogUtils.debug(TAG, "onUpdateParams code=" + bundle.get("error_code"));
        sendMessage(AsrListenerHandler.MSG_UPDATE_PARAMS, bundle);
    }
}
