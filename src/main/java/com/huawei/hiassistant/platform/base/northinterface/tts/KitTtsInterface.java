package com.huawei.hiassistant.platform.base.northinterface.tts;

import android.content.Intent;

/**
 * Interface of tts.
 *
 */
public interface KitTtsInterface {
    /**
     * Convertes text to speech.
     *
     * @param text text
     * @param param param
     */
    void textToSpeak(String text, Intent param);

    /**
     * Stops current text to speech output.
     *
     */
    void stopSpeak();

    /**
     * Cancels current text to speech output.
     *
     */
    void cancelSpeak();

    /**
     * Checks if current device is on text to speech output.
     *
     * @return whether current device is on text to speech output.
     */
    boolean isSpeaking();

    /**
     * Checks if tts tone is exist.
     *
     * @param param param
     * @return whether tts tone is exist.
     */
    boolean isTtsToneEngineExist(Intent param);

    /**
     * Downloads tone engine.
     *
     * @param param param
     */
    void downloadTtsToneEngine(Intent param);

    /**
     * Inits tts engien.
     *
     * @param param param
     * @param ttsListener tts listener
     */
    void initTtsEngine(Intent param, BaseTtsListener ttsListener);
}
