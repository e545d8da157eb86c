package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.hiaiplugin.asr.HiaiAsrAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Optional;

/**
 * a pseudo hiai asr ability proxy
 *
 */
public class PseudoHiaiAsrAbilityProxy implements HiaiAsrAbilityInterface {

    private static final String TAG = "PseudoHiaiAsrAbilityProxy";

    /**
     * cancel recognize
     * 
     */
    @Override
    public void cancelRecognize() {
        KitLog.error(TAG, "cancelRecognize unexpected method call");
    }

    /**
     * check features support or not
     *
     * @param bundle Bundle
     * @return always empty
     */
    @Override
    public Optional<Bundle> checkFeatures(Bundle bundle) {
        KitLog.error(TAG, "checkFeatures unexpected method call");
        // Callers get an empty result, the same as the real proxy returns when it has no
        // recognizer.
        return Optional.empty();
    }

    /**
     * destroy engine
     * 
     */
    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy unexpected method call");
    }

    /**
     * engine init
     * 
     */
    @Override
    public void initAsrEngine() {
        KitLog.error(TAG, "initAsrEngine unexpected method call");
    }

    /**
     * inquiry engine init result
     *
     * @return boolean always false
     */
    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished unexpected method call");
        // Always false, so a caller waiting for init to finish will never see it finish.
        return false;
    }

    /**
     * start recognize
     *
     * @param session Session
     * @param intent Intent
     */
    @Override
    public void startRecognize(Session session, Intent intent) {
        KitLog.error(TAG, "startRecognize unexpected method call");
    }

    /**
     * stop recognize by subtext and semantic vad
     *
     */
    @Override
    public void stopBySemanticalVad() {
        KitLog.error(TAG, "stopBySemanticalVad unexpected method call");
    }

    /**
     * stop recognize
     * 
     */
    @Override
    public void stopRecognize() {
        KitLog.error(TAG, "stopRecognize unexpected method call");
    }

    /**
     * update lexicon
     * 
     * @param contactList List
     */
    @Override
    public void updateLexicon(List<String> contactList) {
        KitLog.error(TAG, "updateLexicon unexpected method call");
    }

    /**
     * write audio buffer
     *
     * @param audioBuffer byte[]
     */
    @Override
    public void writeAudio(byte[] audioBuffer) {
        // Audio written here is dropped.
        KitLog.error(TAG, "writeAudio unexpected method call");
    }
}
