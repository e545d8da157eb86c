package com.huawei.kit.tts.interfaces;

import android.os.Bundle;

/**
 * Tts interface that the developer must implement
 */
public interface IHwTTsCallback {
    /**
     * on start callback
     *
     * @param taskId This taskId is the same as Param's taskId
     */
    public void onStart(String taskId);

    /**
     * while saving tts file, callback this func.
     *
     * @param taskId   This taskId is the same as Param's taskId
     * @param data     file data
     * @param progress download progress
     */
    public void onProgress(String taskId, byte[] data, int progress);

    /**
     * Called when the task is finished.
     *
     * @param taskId This taskId is the same as Param's taskId
     */
    public void onFinish(String taskId);

    /**
     * Tts error func.
     *
     * @param taskId This taskId is the same as Param's taskId
     * @param error  error code
     */
    public void onError(String taskId, String error);

    /**
     * while TTS begin playing the broadcast, callback this func.
     *
     * @param taskId This taskId is the same as Param's taskId
     */
    void onSpeechStart(String taskId);

    /**
     * Called when the speech playback is finished.
     *
     * @param taskId This taskId is the same as Param's taskId
     */
    void onSpeechFinish(String taskId);

    /**
     * During the playback of tts, the progress of playback is called.
     *
     * @param taskId   This taskId is the same as Param's taskId
     * @param progress playback progress
     */
    void onSpeechProgressChanged(String taskId, int progress);

    /**
     * During the playback of tts, send some  command events.
     *
     * @param eventType event type
     * @param extraInfo extra information of the event
     */
    void onEvent(int eventType, Bundle extraInfo);

    /**
     * Returns the information about the broadcast of a phoneme.
     *
     * @param taskId This taskId is the same as Param's taskId
     * @param text:  phoneme description
     * @param type:  phoneme type
     * @param index: phoneme id
     */
    default void onPhonemeProgress(String taskId, String text, int type, String index) {
    }

    /**
     * Called when phoneme reporting ends.
     *
     * @param taskId This taskId is the same as Param's taskId
     * @param index: the index of the audio
     */
    default void onPhonemeFinish(String taskId, String index) {
    }
}
