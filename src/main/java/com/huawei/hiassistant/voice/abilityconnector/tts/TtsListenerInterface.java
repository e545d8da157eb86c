package com.huawei.hiassistant.voice.abilityconnector.tts;

/**
 * Callback contract for TTS engine events. Utterances are identified by utteranceId, which matches
 * the uuid passed to textToSpeak.
 */
public interface TtsListenerInterface {
    /**
     * onInit 结果回调
     *
     * @param status status
     */
    void onInit(int status);

    /**
     * 开始播放时的回调
     *
     * @param utteranceId utteranceId
     * @param progress    progress
     */
    void onTtsStart(String utteranceId, int progress);

    /**
     * 完成播放时的回调
     *
     * @param utteranceId utteranceId
     */
    void onTtsComplete(String utteranceId);

    /**
     * 播放出错时的回调
     *
     * @param result      result
     * @param errorMsg    errorMsg
     * @param utteranceId utteranceId
     */
    void onTtsError(int result, String errorMsg, String utteranceId);

    /**
     * TtsProgressChanged 结果回调
     *
     * @param utteranceId utteranceId
     * @param progress    progress
     */
    void onTtsProgressChanged(String utteranceId, int progress);

    /**
     * tts音素切换回调
     *
     * @param utteranceId utteranceId
     * @param text        text
     * @param postion     postion
     * @param id          biz id
     */
    void onPhonemeProgress(String utteranceId, String text, int postion, String id);

    /**
     * 音素播放完成
     *
     * @param utteranceId utteranceId
     * @param id          biz id
     */
    void onPhonemeFinish(String utteranceId, String id);

    /**
     * TtsData是否播放完成结果回调
     *
     * @param utteranceId utteranceId
     */
    void onTtsDataFinish(String utteranceId);

    /**
     * Tts数据结果回调
     *
     * @param utteranceId utteranceId
     * @param data        data
     * @param sampleRate  sampleRate
     */
    void onTtsDataProgress(String utteranceId, byte[] data, int sampleRate);

    /**
     * 下载TTS音色结果回调
     *
     * @param result      结果
     * @param description 描述
     */
    void onDownloadTtsToneEngine(int result, String description);
}
