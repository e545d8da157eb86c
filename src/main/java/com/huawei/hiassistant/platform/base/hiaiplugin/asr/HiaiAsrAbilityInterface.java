package com.huawei.hiassistant.platform.base.hiaiplugin.asr;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.ability.AbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.List;
import java.util.Optional;

/**
 * AsrAbilityInterface is the basic interface class for asr adapter
 */
public interface HiaiAsrAbilityInterface extends AbilityInterface {
    /**
     * checkFeatures
     *
     * @param bundle bundle
     * @return checkFeatures result
     */
    Optional<Bundle> checkFeatures(Bundle bundle);

    /**
     * startRecognize;
     *
     * @param session session
     * @param intent preRecognize intent
     */
    void startRecognize(Session session, Intent intent);

    /**
     * stopBySemanticalVad
     */
    void stopBySemanticalVad();

    /**
     * cancelRecognize
     */
    void cancelRecognize();

    /**
     * writeAudio
     *
     * @param audioBuf audioBuf
     */
    void writeAudio(byte[] audioBuf);

    /**
     * stopRecognize
     */
    void stopRecognize();

    /**
     * updateHotWords
     */
    default void updateHotWords(Session session, String msg) {
        // Implementations that do not override this only log the call; the session and message are
        // ignored and no hot words reach the engine.
        KitLog.info("HiaiAsrAbilityInterface", "updateHotWords");
    }

    /**
     * updateLexicon
     */
    void updateLexicon(List<String> result);

    /**
     * initAsrEngine
     */
    void initAsrEngine();
}
