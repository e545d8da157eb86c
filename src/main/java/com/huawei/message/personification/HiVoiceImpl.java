package com.huawei.message.personification;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;

/**
 * Live implementation of HiVoiceProxy.HiVoiceProxyInterface that forwards each call to the
 * VoiceKitSdk given to its constructor and keeps no state beyond that reference; HiVoiceNullable
 * implements the same interface with logging no-ops.
 */
class HiVoiceImpl implements HiVoiceProxy.HiVoiceProxyInterface {
    /**
     * The SDK every method delegates to; set once in the constructor and not reassigned here.
     */
    private VoiceKitSdk sdk;

    public HiVoiceImpl(VoiceKitSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public boolean isSdkReady() {
        // Always true, in contrast to HiVoiceNullable, which returns false.
        return true;
    }

    @Override
    public void updateSwitch(Intent intent) {
        sdk.updateSwitch(intent);
    }

    @Override
    public void recognizeVoice(Intent intent) {
        // Voice and text recognition both call startRecognize and differ only in the Intent passed
        // in.
        sdk.startRecognize(intent);
    }

    @Override
    public void writeAudio(byte[] audio) {
        sdk.writeAudio(audio);
    }

    @Override
    public void recognizeText(Intent intent) {
        sdk.startRecognize(intent);
    }

    @Override
    public void updateVoiceEvent(String voiceEventInfo) {
        sdk.updateVoiceEvent(voiceEventInfo);
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage msg) {
        sdk.submitIntentionAction(msg);
    }

    @Override
    public void updateVoiceContext(String contextInfo) {
        sdk.updateVoiceContext(contextInfo);
    }

    @Override
    public void uploadWakeupWords(String words, String keyWord) {
        sdk.uploadWakeupWords(words, keyWord);
    }

    @Override
    public void updateEvent(String clientEvent) {
        sdk.updateEvent(clientEvent);
    }

    @Override
    public void renewSession(Intent intent) {
        sdk.renewSession(intent);
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        sdk.textToSpeak(text, intent);
    }

    @Override
    public void stopBusiness(Intent intent) {
        sdk.stopBusiness(intent);
    }

    @Override
    public void cancelSpeak() {
        sdk.cancelSpeak();
    }

    @Override
    public void stopSpeak() {
        sdk.stopSpeak();
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        // Makes the same SDK call as cancelRecognize below.
        sdk.cancelRecognize();
    }

    @Override
    public void cancelRecognize() {
        sdk.cancelRecognize();
    }

    @Override
    public void stopRecognize() {
        // The SDK's stopRecognize takes an Intent; an empty one is passed, so no extra options are
        // sent.
        sdk.stopRecognize(new Intent());
    }

    @Override
    public void initAiEngine(Intent recognizeIntent) {
        // One Intent configures both engines; recognition results go to a new
        // HiVoiceProxy.KitRecognizeListener, while TTS gets a plain BaseTtsListener.
        sdk.initRecognizeEngine(recognizeIntent, new HiVoiceProxy.KitRecognizeListener());
        sdk.initTtsEngine(recognizeIntent, new BaseTtsListener());
    }

    @Override
    public void releaseAiEngine() {
        sdk.releaseRecognizeEngine();
        // Releases both engines started in initAiEngine; the TTS release is passed null.
        sdk.releaseTtsEngine(null);
    }

    @Override
    public void release() {
        sdk.release();
    }

    @Override
    public boolean isRecognizing() {
        return sdk.isRecognizing();
    }

    @Override
    public boolean isSpeaking() {
        return sdk.isSpeaking();
    }
}
