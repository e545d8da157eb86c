package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.asr;

import android.content.Intent;

import com.huawei.hiai.asr.AsrListener;
import com.huawei.hiai.asr.AsrRecognizer;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Variant for long listening: the engine is started with scenario_type 1, and hot word updates are
 * ignored.
 */
public class HiaiAsrLongListeningAbilityProxy extends HiaiAsrAbilityProxy {
    private AsrListener listener2;

    /**
     * Shadows the parent's private field; it holds the same recognizer, obtained through
     * getRecognizer.
     */
    private AsrRecognizer recognizer;

    /**
     * HiaiAsrLongListeningAbilityProxy Constructor with listener.
     *
     * @param listener AsrListener hiai asr listener
     */
    public HiaiAsrLongListeningAbilityProxy(AsrListener listener) {
        super(listener);
        this.listener2 = listener;
        recognizer = super.getRecognizer();
    }

    /**
     * engine init with listener
     * 
     */
    @Override
    public void initAsrEngine() {
        KitLog.info("HiaiAsrLongListeningAbilityProxy", "initEngine");
        Intent initAsrIntent = new Intent();
        // Unlike the parent, no engine_mode extra and no free wakeup sub_scenario are set.
        initAsrIntent.putExtra("scenario_type", 1);
        initAsrIntent.putExtra("audio_src_type", 0);
        HiaiAsrAbilityManager.getInstance()
                .initAbility(2,
                        initAsrIntent, this.listener2);
    }

    /**
     * hot words are not updated in long listening mode
     *
     * @param session Session
     * @param visibles String
     */
    @Override
    public void updateHotWords(Session session, String visibles) {
        // Overridden to do nothing, so startRecognize in the parent sends no hot words for this
        // variant.
        KitLog.info("HiaiAsrLongListeningAbilityProxy", "updateHotWords");
    }
}
