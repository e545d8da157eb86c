/*
 * Receives the messages that AsrEngineListener posts and, on this handler's looper, turns each
 * message code and its arg1 and obj back into a call to one overridable callback. Every callback
 * here only logs, so a subclass overrides the ones it needs to act on recognition events. Dispatch
 * is split over two switches: handleMessage covers init, speech boundaries, RMS, buffers, results
 * and subtext, and its default case hands every other code to handleMessage2. Most payloads are
 * type-checked with instanceof and the message is dropped on a mismatch. The delete-user-data and
 * update-params cases cast without a check.
 */
package com.huawei.message.audiotranslate;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

/**
 * The type Asr listener handler.
 *
 */
public class AsrListenerHandler extends Handler {
    private static final String TAG = "AsrListenerHandler";
    /**
     * Message codes shared with AsrEngineListener. A value repeated within one switch fails to
     * compile, and a value repeated across the two switches would only ever reach handleMessage's
     * case.
     */
    static final int MSG_ON_INIT = 1;
    static final int MSG_ON_BEGINNING_OF_SPEECH = 2;
    static final int MSG_ON_END_OF_SPEECH = 3;
    static final int MSG_ON_RMS_CHANGED = 4;
    static final int MSG_ON_BUFFER_RECEIVED = 5;
    static final int MSG_ON_PARTIAL_RESULTS = 6;
    static final int MSG_ON_RESULTS = 7;
    static final int MSG_ON_LEXICON_UPDATED = 8;
    static final int MSG_ON_END = 9;
    static final int MSG_ON_ERROR = 10;
    static final int MSG_ON_EVENT = 11;
    static final int MSG_ON_RECORD_START = 12;
    static final int MSG_ON_RECORD_END = 13;
    static final int MSG_ON_SERVICE_CONNECTED = 14;
    static final int MSG_ON_SERVICE_DISCONNECTED = 15;
    static final int MEG_DELETE_USER_DATA = 16;
    static final int MSG_UPDATE_PARAMS = 17;
    static final int MSG_ON_SUBTEXT = 18;
    private Context mContext;

    /**
     * Instantiates a new Asr listener handler.
     *
     * @param looper the looper
     */
    public AsrListenerHandler(@NonNull Looper looper) {
        // Every callback below runs on the thread that owns this looper, whatever thread the
        // engine used.
        super(looper);
    }

    /**
     * Second half of the dispatch, reached only from handleMessage's default case; codes found in
     * neither switch are ignored.
     */
    private void handleMessage2(Message msg) {
        switch (msg.what) {
            case MEG_DELETE_USER_DATA:
                // Unlike the checked cases, this cast has no instanceof guard: a null obj is
                // passed through as null, and any other non-Bundle type throws ClassCastException.
                onDeleteUserData((Bundle) msg.obj);
                break;
            case MSG_ON_END:
                onEnd();
                break;
            case MSG_ON_LEXICON_UPDATED:
                // A null or non-String obj drops the message, so onLexiconUpdated never sees a
                // null string.
                if (msg.obj instanceof String) {
                    onLexiconUpdated((String) msg.obj, msg.arg1);
                }
                break;
            case MSG_ON_ERROR:
                // The error code is read from arg1; obj is not used.
                onError(msg.arg1);
                break;
            case MSG_ON_EVENT:
                if (msg.obj instanceof Bundle) {
                    onEvent(msg.arg1, (Bundle) msg.obj);
                }
                break;
            case MSG_ON_RECORD_START:
                onRecordStart();
                break;
            case MSG_ON_RECORD_END:
                onRecordEnd();
                break;
            case MSG_ON_SERVICE_CONNECTED:
                onServiceConnected();
                break;
            case MSG_ON_SERVICE_DISCONNECTED:
                onServiceDisconnected();
                break;
            case MSG_UPDATE_PARAMS:
                // Cast without a type check, the same as the delete-user-data case.
                updateParams((Bundle) msg.obj);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        // Same filter as the sender: high-frequency codes are not logged.
        if (msg.what != AsrListenerHandler.MSG_ON_PARTIAL_RESULTS && msg.what != AsrListenerHandler.MSG_ON_RMS_CHANGED
                && msg.what != AsrListenerHandler.MSG_ON_BUFFER_RECEIVED) {
            LogUtils.debug(TAG, "handle msg what " + msg.what);
        }
        // The message code alone selects the callback; arg1 and obj are interpreted per case.
        switch (msg.what) {
            case MSG_ON_INIT:
                if (msg.obj instanceof Bundle) {
                    onInit((Bundle) msg.obj);
                }
                break;
            case MSG_ON_BEGINNING_OF_SPEECH:
                onBeginningOfSpeech();
                break;
            case MSG_ON_END_OF_SPEECH:
                onEndOfSpeech();
                break;
            case MSG_ON_RMS_CHANGED:
                // The float arrives boxed in obj and is unboxed for the call.
                if (msg.obj instanceof Float) {
                    onRmsChanged((Float) msg.obj);
                }
                break;
            case MSG_ON_BUFFER_RECEIVED:
                // A null obj fails the instanceof check, so onBufferReceived always receives a
                // non-null array.
                if (msg.obj instanceof byte[]) {
                    onBufferReceived((byte[]) msg.obj);
                }
                break;
            case MSG_ON_PARTIAL_RESULTS:
                if (msg.obj instanceof Bundle) {
                    onPartialResults((Bundle) msg.obj);
                }
                break;
            case MSG_ON_RESULTS:
                if (msg.obj instanceof Bundle) {
                    onResults((Bundle) msg.obj);
                }
                break;
            case MSG_ON_SUBTEXT:
                if (msg.obj instanceof Bundle) {
                    onSubText((Bundle) msg.obj);
                }
                break;
            default:
                // Every code not matched above, from end and error through update-params, is
                // handled in handleMessage2.
                handleMessage2(msg);
                break;
        }
    }

    /**
     * On beginning of speech.
     */
    public void onBeginningOfSpeech() {
        // Default implementations from here on only log; subclasses override them to react.
        LogUtils.debug(TAG, "onBeginningOfSpeech");
    }

    /**
     * On buffer received.
     *
     * @param bytes the bytes
     */
    public void onBufferReceived(byte[] bytes) {
        LogUtils.debug(TAG, "onBufferReceived");
    }

    /**
     * On delete user data.
     *
     * @param bundle the bundle
     */
    public void onDeleteUserData(Bundle bundle) {
        LogUtils.debug(TAG, "onDeleteUserData");
    }

    /**
     * On end.
     */
    public void onEnd() {
        // Logged at info level, like onError, onInit, onPartialResults and onResults, while the
        // other callbacks use debug.
        LogUtils.info(TAG, "onEnd");
    }

    /**
     * On end of speech.
     */
    public void onEndOfSpeech() {
        LogUtils.debug(TAG, "onEndOfSpeech");
    }

    /**
     * On error.
     *
     * @param errorcode the errorcode
     */
    public void onError(int errorcode) {
        // The error code is not included in the default log line.
        LogUtils.info(TAG, "onError");
    }

    /**
     * On event.
     *
     * @param eventType the event type
     * @param bundle the bundle
     */
    public void onEvent(int eventType, Bundle bundle) {
        LogUtils.debug(TAG, "onEvent, event type : " + eventType);
    }

    /**
     * On init.
     *
     * @param bundle the bundle
     */
    public void onInit(Bundle bundle) {
        LogUtils.info(TAG, "onInit");
    }

    /**
     * On lexicon updated.
     *
     * @param s the message text
     * @param i the message argument
     */
    public void onLexiconUpdated(String s, int i) {
        LogUtils.debug(TAG, "onLexiconUpdated");
    }

    /**
     * On partial results.
     *
     * @param bundle the bundle
     */
    public void onPartialResults(Bundle bundle) {
        // Partial results are skipped by the generic handleMessage log but still logged here at
        // info level on every call.
        LogUtils.info(TAG, "onPartialResults");
    }

    /**
     * On record end.
     */
    public void onRecordEnd() {
        LogUtils.debug(TAG, "onRecordEnd");
    }

    /**
     * On record start.
     */
    public void onRecordStart() {
        LogUtils.debug(TAG, "onRecordStart");
    }

    /**
     * On results.
     *
     * @param bundle the bundle
     */
    public void onResults(Bundle bundle) {
        LogUtils.info(TAG, "onResults");
    }

    /**
     * On rms changed.
     *
     * @param v the v
     */
    public void onRmsChanged(float v) {
        LogUtils.debug(TAG, "onRmsChanged");
    }

    /**
     * on service connected.
     */
    public void onServiceConnected() {
        LogUtils.debug(TAG, "onServiceConnected");
    }

    /**
     * On service disconnected.
     */
    public void onServiceDisconnected() {
        LogUtils.debug(TAG, "onServiceDisconnected");
    }

    /**
     * On sub text.
     *
     * @param bundle the bundle
     */
    public void onSubText(Bundle bundle) {
        LogUtils.debug(TAG, "onSubText");
    }

    /**
     * Sets context.
     *
     * @param context the context
     */
    public void setContext(Context context) {
        // Stores the given context in mContext, replacing any earlier one.
        mContext = context;
    }

    /**
     * Update params.
     *
     * @param bundle the bundle
     */
    public void updateParams(Bundle bundle) {
        LogUtils.debug(TAG, "updateParams");
    }
}
