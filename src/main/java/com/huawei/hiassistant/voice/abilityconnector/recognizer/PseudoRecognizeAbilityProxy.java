/*
 * Implements the recognize ability interface with methods that do nothing but log an error naming
 * the called method. None of them stores its arguments, starts work or calls back a listener.
 * Methods that must return a value give fixed defaults: 0, false or an empty string. Callers
 * therefore get no result or event from this class, only error log lines.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.module.ability.RecognizeAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 伪实现，方法被调用时记录错误日志
 *
 */
public class PseudoRecognizeAbilityProxy implements RecognizeAbilityInterface {
    /**
     * One tag for every log line, so all calls into this class can be filtered together.
     */
    private static final String TAG = "PseudoRecognizeAbilityProxy";

    /**
     * The session and audio intent are ignored, so nothing is sent.
     */
    @Override
    public void sendFullDuplexStreamRequestBodyEvent(Session session, Intent writeAudioIntent) {
        KitLog.error(TAG, "sendFullDuplexStreamRequestBodyEvent: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void updateSwitch(Intent intent) {
        KitLog.error(TAG, "updateSwitch: unexpected method call");
    }

    /**
     * Returns 0 whatever ability a caller expects.
     */
    @Override
    public int getAbilityType() {
        KitLog.error(TAG, "getAbilityType: unexpected method call");
        return 0;
    }

    @Override
    public void onEnergyDetected(Session session) {
        KitLog.error(TAG, "onEnergyDetected: unexpected method call");
    }

    /**
     * Always false, so callers that branch on this take the no-support path.
     */
    @Override
    public boolean checkSupportSemanticalVad() {
        KitLog.error(TAG, "checkSupportSemanticalVad: unexpected method call");
        return false;
    }

    @Override
    public void updateVoiceEvent(Session session, String voiceEvent) {
        KitLog.error(TAG, "updateVoiceEvent: unexpected method call");
    }

    @Override
    public void updateVoiceContext(Session session, String voiceContext) {
        KitLog.error(TAG, "updateVoiceContext: unexpected method call");
    }

    @Override
    public void startDialogProcess(Session sesson, String semantic, Intent asr) {
        KitLog.error(TAG, "startDialogProcess: unexpected method call");
    }

    @Override
    public void startNluAnalyze(Session session, Bundle param) {
        KitLog.error(TAG, "startNluAnalyze: unexpected method call");
    }

    @Override
    public void resendNlu(Session session, String textTobeSent) {
        KitLog.error(TAG, "resendNlu: unexpected method call");
    }

    /**
     * No recognition starts and no listener is notified, so a caller waiting for a result or an
     * error gets neither.
     */
    @Override
    public void startRecognize(Session session, Intent asr) {
        KitLog.error(TAG, "startRecognize: unexpected method call");
    }

    @Override
    public void stopRecognize(Session session) {
        KitLog.error(TAG, "stopRecognize: unexpected method call");
    }

    @Override
    public void cancelRecognize() {
        KitLog.error(TAG, "cancelRecognize: unexpected method call");
    }

    /**
     * The audio bytes are dropped without being read.
     */
    @Override
    public void writeAudio(byte[] audio) {
        KitLog.error(TAG, "writeAudio: unexpected method call");
    }

    @Override
    public void uploadWakeupWords(String text, String otherInfo) {
        KitLog.error(TAG, "uploadWakeupWords: unexpected method call");
    }

    @Override
    public void sendFullDuplexAudioEvent(Session session) {
        KitLog.error(TAG, "sendFullDuplexAudioEvent: unexpected method call");
    }

    @Override
    public void sendFullDuplexRecognizeEvent(Session session) {
        KitLog.error(TAG, "sendFullDuplexRecognizeEvent: unexpected method call");
    }

    /**
     * Always false, so code that waits for engine initialization to finish never sees it finish
     * through this object.
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }

    @Override
    public void clearRecognizeState() {
        KitLog.error(TAG, "clearRecognizeState: unexpected method call");
    }

    @Override
    public void initRecognizeEngine(Intent intent) {
        KitLog.error(TAG, "initRecognizeEngine: unexpected method call");
    }

    /**
     * The observer is not kept, so no callback can ever reach it.
     */
    @Override
    public void registerCallback(RecognizeAbilityMessageInterface.CallBack observer) {
        KitLog.error(TAG, "registerCallback: unexpected method call");
    }

    /**
     * Returns an empty string, not null; its log line uses the label getConnectedAddress rather
     * than this method's name.
     */
    @Override
    public String getHiVoiceAddress() {
        KitLog.error(TAG, "getConnectedAddress: unexpected method call");
        return "";
    }

    /**
     * The listener is never called, whether enable is true or false.
     */
    @Override
    public void switchRealMachineTestMode(boolean enable, Bundle bundle, RealMachineTestListener listener) {
        KitLog.error(TAG, "switchRealMachineTestMode: unexpected method call");
    }
}
