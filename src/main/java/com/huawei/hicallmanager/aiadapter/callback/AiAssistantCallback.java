package com.huawei.hicallmanager.aiadapter.callback;

/**
 * IAiAssistantCallback: asr and tts listener
 */
public interface AiAssistantCallback {
    /**
     * tts init result
     * @param result contains ture successed, false failed
     */
    void onTtsInitResult(boolean result);

    /**
     * tts speak result
     * @param result contains ture successed, false failed
     */
    void onTtsSpeakResult(boolean result);

    /**
     * asr recognize result
     * @param isFinish recognize isFinish, contains ture finished, false not.
     * @param confidence confidence of the new recognition data
     * @param eventCode event code of the new recognition data
     */
    void onAsrRecognizedResult(boolean isFinish, int confidence, int eventCode);
}
