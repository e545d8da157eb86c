/*
 * Implements TtsAbilityInterface with no speech engine: every method writes an error log under TAG
 * and returns, and each boolean query returns false. The only field is TAG, so calls have no
 * effect on each other and may come in any order.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * TtsAbilityProxy symbolic
 *
 */
public class PseudoTtsAbilityProxy implements TtsAbilityInterface {
    private static final String TAG = "PseudoTtsAbilityProxy";

    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector: unexpected method call");
    }

    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    @Override
    public void initTtsEngine(Intent configIntent) {
        KitLog.error(TAG, "initTtsEngine: unexpected method call");
    }

    @Override
    public void destroyEngine(Intent destroyIntent) {
        KitLog.error(TAG, "destroyEngine: unexpected method call");
    }

    /**
     * Neither callback nor sceneName is stored, so no TTS events are ever delivered to the
     * callback.
     */
    @Override
    public void registerCallback(Callback callback, String sceneName) {
        KitLog.error(TAG, "registerCallback: unexpected method call");
    }

    /**
     * Reports not speaking; both isSpeaking overloads log the same name, so their log lines can't
     * be told apart.
     */
    @Override
    public boolean isSpeaking() {
        KitLog.error(TAG, "isSpeaking: unexpected method call");
        return false;
    }

    @Override
    public void stopSpeak() {
        KitLog.error(TAG, "stopSpeak: unexpected method call");
    }

    /**
     * The session argument is ignored, and the result is false for any session, including null.
     */
    @Override
    public boolean isSpeaking(Object session) {
        KitLog.error(TAG, "isSpeaking: unexpected method call");
        return false;
    }

    @Override
    public void stopSpeak(Object session) {
        KitLog.error(TAG, "stopSpeak: unexpected method call");
    }

    @Override
    public void cancelSpeak() {
        KitLog.error(TAG, "cancelSpeak: unexpected method call");
    }

    @Override
    public void cancelDirectiveSpeak() {
        KitLog.error(TAG, "cancelDirectiveSpeak: unexpected method call");
    }

    /**
     * No text is spoken and no audio is produced for the given language, path or configBundle.
     */
    @Override
    public void textToSpeak(String language, String path, Intent configBundle) {
        KitLog.error(TAG, "textToSpeak: unexpected method call");
    }

    @Override
    public void prepare() {
        KitLog.error(TAG, "prepare: unexpected method call");
    }

    @Override
    public boolean isInitEngineFinished() {
        KitLog.error(TAG, "isInitEngineFinished: unexpected method call");
        return false;
    }

    @Override
    public void downloadTtsToneEngine(int[] types) {
        KitLog.error(TAG, "downloadTtsToneEngine: unexpected method call");
    }

    /**
     * Reports every tone as missing, and downloadTtsToneEngine above downloads nothing either.
     */
    @Override
    public boolean isTtsToneEngineExist(int tone) {
        KitLog.error(TAG, "isTtsToneEngineExist: unexpected method call");
        return false;
    }
}
