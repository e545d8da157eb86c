/*
 * Callback contract through which a cloud recognizer reports to its client: lifecycle steps,
 * partial and final results as RecognizeResult2, errors and speech boundaries tagged with a
 * Session, and replies to switch, wakeup and user-event uploads.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.api;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

public interface HiVoiceRecognizerListener {
    void onAtUpdate();

    void onDmTimeout(int i, Session session);

    void onEnd();

    void onError(int i, String str, Session session);

    void onInit();

    void onPartialResult(RecognizeResult2 recognizeResult2);

    void onRecognizeStart();

    /**
     * The deprecated record callbacks have no default body, so every implementer must still define
     * them.
     */
    @Deprecated
    void onRecordEnd();

    @Deprecated
    void onRecordStart();

    void onResult(RecognizeResult2 recognizeResult2);

    void onSpeechEnd(Session session);

    void onSpeechStart(Session session);

    void onSwitchResult(int i);

    void onUploadWakeupResult(int i);

    void onUserEventUpdateResult(int i, RecognizeResult2 recognizeResult2);
}
