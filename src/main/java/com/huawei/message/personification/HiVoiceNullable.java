/*
 * Inert implementation of HiVoiceProxy.HiVoiceProxyInterface: every method only logs a warning and
 * returns, and the three boolean queries return false. Most warnings say the VoiceKit SDK is not
 * initialized, while updateVoiceEvent, updateVoiceContext, updateEvent and renewSession log that
 * they were not expected to be called at all. No state is kept, so calls in any order have the
 * same effect.
 */
package com.huawei.message.personification;

import android.content.Intent;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

class HiVoiceNullable implements HiVoiceProxy.HiVoiceProxyInterface {
    /**
     * Suffix shared by most warnings, so one log search finds every call that reached this class.
     */
    private static final String KIT_NOT_INIT_MSG = "VoiceKitSdk not init yet";

    private static final String TAG = "HiVoiceNullable";

    public HiVoiceNullable() {
    }

    @Override
    public boolean isSdkReady() {
        LogUtils.warn(TAG, "not ready, " + KIT_NOT_INIT_MSG);
        // Reports the SDK as not ready, the opposite of HiVoiceImpl, which returns true.
        return false;
    }

    @Override
    public void updateSwitch(Intent intent) {
        LogUtils.warn(TAG, "updateSwitch, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void recognizeVoice(Intent intent) {
        LogUtils.warn(TAG, "recognizeVoice fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void writeAudio(byte[] audio) {
        LogUtils.warn(TAG, "writeAudio fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void initAiEngine(Intent recognizeIntent) {
        // Nothing is initialized here, so a later releaseAiEngine on this class likewise only
        // logs.
        LogUtils.warn(TAG, "initAiEngine fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void releaseAiEngine() {
        LogUtils.warn(TAG, "releaseAiEngine fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void recognizeText(Intent intent) {
        LogUtils.warn(TAG, "recognizeText fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void updateVoiceEvent(String voiceEventInfo) {
        // Uses a different message from the not-initialized warnings, since this call is not
        // expected to reach this class.
        LogUtils.warn(TAG, "updateVoiceEvent fail, not expect called");
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage msg) {
        LogUtils.warn(TAG, "submitIntentionAction fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void updateVoiceContext(String contextInfo) {
        LogUtils.warn(TAG, "updateVoiceContext fail, not expect called");
    }

    @Override
    public void uploadWakeupWords(String words, String isSuccess) {
        LogUtils.warn(TAG, "uploadWakeupWords fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void updateEvent(String clientEvent) {
        LogUtils.warn(TAG, "updateEvent fail, not expect called");
    }

    @Override
    public void renewSession(Intent intent) {
        LogUtils.warn(TAG, "renewSession fail, not expect called");
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        LogUtils.warn(TAG, "textToSpeak " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void stopBusiness(Intent intent) {
        LogUtils.warn(TAG, "stopBusiness fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void cancelSpeak() {
        LogUtils.warn(TAG, "cancelSpeak, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void stopSpeak() {
        LogUtils.warn(TAG, "stopSpeak, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        LogUtils.warn(TAG, "cancelRecognizeAndBusiness fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void cancelRecognize() {
        LogUtils.warn(TAG, "cancelRecognize fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void stopRecognize() {
        LogUtils.warn(TAG, "stopRecognize fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public void release() {
        LogUtils.warn(TAG, "release fail, " + KIT_NOT_INIT_MSG);
    }

    @Override
    public boolean isRecognizing() {
        LogUtils.warn(TAG, "isRecognizing, " + KIT_NOT_INIT_MSG);
        // With no SDK behind it, nothing can be recognizing or speaking, so both state queries
        // return false.
        return false;
    }

    @Override
    public boolean isSpeaking() {
        LogUtils.warn(TAG, "isSpeaking fail, " + KIT_NOT_INIT_MSG);
        return false;
    }
}
