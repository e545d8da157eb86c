/*
 * Implements RecognizeAbilityWrapperInterface without any recognition: every method writes one log
 * line under TAG and returns, touching no state and none of its arguments. Most calls log at error
 * level, but onEnergyDetected, onEnergyDetectTimeout and uploadWakeupWords log at info level.
 * Methods with a result return fixed values: 0, an empty string or false.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * RecognizeAbilityWrapperProxy symbolic
 *
 */
public class PseudoRecognizeAbilityWrapperProxy implements RecognizeAbilityWrapperInterface {
    private static final String TAG = "PseudoRecognizeAbilityWrapperProxy";
    /**
     * Appended to each method name to form the message, so the leading space matters:
     * getAbilityType plus this gives "getAbilityType unexpected method call".
     */
    private static final String UNEXPECTED_METHOD_CALL = " unexpected method call";

    /**
     * Logs, then returns 0; no type value is derived from any configuration or state.
     */
    @Override
    public int getAbilityType() {
        KitLog.error(TAG, "getAbilityType" + UNEXPECTED_METHOD_CALL);
        return 0;
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void destroyEngine() {
        KitLog.error(TAG, "destroyEngine" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        KitLog.error(TAG, "initRecognizeEngine" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void updateSwitch(Intent intent) {
        KitLog.error(TAG, "updateSwitch" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * The callback is not kept, so no recognition results or errors ever reach it from this class.
     */
    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack callback) {
        KitLog.error(TAG, "registerCallback" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * The audio bytes and length are ignored and no buffer is read, so null data or any length
     * passes here without failure.
     */
    @Override
    public void writeAudio(byte[] data, int length) {
        KitLog.error(TAG, "writeAudio" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * Returns an empty string rather than null, so callers get a non-null but empty address.
     */
    @Override
    public String getHiVoiceAddress() {
        KitLog.error(TAG, "getConnectedAddress" + UNEXPECTED_METHOD_CALL);
        return "";
    }

    /**
     * Always false, so a caller polling this object for engine readiness never sees it ready.
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished" + UNEXPECTED_METHOD_CALL);
        return false;
    }

    /**
     * Reports semantic VAD as unsupported by returning false.
     */
    @Override
    public boolean checkSupportSemanticalVad() {
        KitLog.error(TAG, "checkSupportSemanticalVad" + UNEXPECTED_METHOD_CALL);
        return false;
    }

    /**
     * Neither session nor config is read, so no recognition starts and no result follows.
     */
    @Override
    public void startRecognize(Session session, Intent config) {
        KitLog.error(TAG, "startRecognize" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void stopRecognize(Session session) {
        KitLog.error(TAG, "stopRecognize" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.info(TAG, "onEnergyDetected" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void onEnergyDetectTimeout(Session session) {
        KitLog.info(TAG, "onEnergyDetectTimeout" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * The question text is discarded and no NLU request is sent.
     */
    @Override
    public void resendNlu(Session session, String question) {
        KitLog.error(TAG, "resendNlu" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void updateSessionHotWords(String common) {
        KitLog.error(TAG, "updateSessionHotWords" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * The listener is never called, whether isEnabled is true or false, and asrParams is unread.
     */
    @Override
    public void switchRealMachineTestMode(boolean isEnabled,
                                          Bundle asrParams,
                                          RealMachineTestListener listener) {
        KitLog.error(TAG, "switchRealMachineTestMode" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void updateVoiceContext(Session session, String voice) {
        KitLog.error(TAG, "updateVoiceContext" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void updateVoiceEvent(Session session, String voice) {
        KitLog.error(TAG, "updateVoiceEvent" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * No analysis runs on text, and nothing is reported back for the session.
     */
    @Override
    public void startNluAnalyze(Session session, String text, Intent intent) {
        KitLog.error(TAG, "startNluAnalyze" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void startDialogProcess(Session session, String question, Intent intent) {
        KitLog.error(TAG, "startDialogProcess" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * Only logs; there is nothing to cancel, since startRecognize starts nothing.
     */
    @Override
    public void cancelRecognize() {
        KitLog.error(TAG, "cancelRecognize" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void uploadWakeupWords(String words, String scene) {
        KitLog.info(TAG, "uploadWakeupWords" + UNEXPECTED_METHOD_CALL);
    }

    /**
     * This method and the three full-duplex methods below ignore their session and event arguments
     * and send nothing.
     */
    @Override
    public void sendFullDuplexRecognizeEvent(Session session, Intent voiceEvent) {
        KitLog.error(TAG, "sendFullDuplexRecognizeEvent" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void saveFullDuplexCurrentContext(Session session) {
        KitLog.error(TAG, "saveFullDuplexCurrentContext" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        KitLog.error(TAG, "sendFullDuplexAudioEvent" + UNEXPECTED_METHOD_CALL);
    }

    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent requestBodyEvent) {
        KitLog.error(TAG, "sendFullDuplexStreamRequestBodyEvent" + UNEXPECTED_METHOD_CALL);
    }
}
