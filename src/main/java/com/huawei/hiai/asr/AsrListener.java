package com.huawei.hiai.asr;

import android.os.Bundle;

/**
 * Callbacks of the speech recognition SDK, called on the looper of the thread that called init
 * (or the engine thread when that thread has none).
 */
public interface AsrListener {
    void onBeginningOfSpeech();

    void onBufferReceived(byte[] buffer);

    void onEnd();

    void onEndOfSpeech();

    void onError(int error);

    /**
     * An error with details; by default only the code is handed on.
     *
     * @param error error code
     * @param bundle details of the error
     */
    default void onError(int error, Bundle bundle) {
        onError(error);
    }

    void onEvent(int eventType, Bundle params);

    void onInit(Bundle params);

    void onLexiconUpdated(String name, int reason);

    void onPartialResults(Bundle partialResults);

    void onRecordEnd();

    void onRecordStart();

    void onResults(Bundle results);

    void onRmsChanged(float rmsDb);

    /**
     * The recognition service is bound; nothing to do by default.
     */
    default void onServiceConnected() {
    }

    /**
     * The recognition service went away; nothing to do by default.
     */
    default void onServiceDisconnected() {
    }

    void onSubText(Bundle subText);

    /**
     * The user data was deleted (cloud engine); nothing to do by default.
     *
     * @param bundle result of the deletion
     */
    default void onDeleteUserData(Bundle bundle) {
    }

    /**
     * Result of the cloud engine's authentication (error_code 0 is success); nothing to do by
     * default.
     *
     * @param bundle error_code and error_message
     */
    default void onAuthenticate(Bundle bundle) {
    }

    /**
     * The engine took new parameters; nothing to do by default.
     *
     * @param bundle result of the update
     */
    default void onUpdateParams(Bundle bundle) {
    }
}
