package com.huawei.message.audiotranslate;

/**
 * Callback for cloud speech recognition outcomes; each method receives whether the outcome came
 * from a timeout, alongside either an error code or the recognized text.
 */
public interface AsrCloudCallback {

    /**
     * Provides asr cloud error.
     *
     * @param isTimeout Identify whether or not timeout.
     * @param errorCode Error code.
     */
    void onAsrRecognizedError(boolean isTimeout, int errorCode);

    /**
     * Provides asr cloud result.
     *
     * @param isTimeout Identify whether or not timeout.
     * @param result Asr cloud result.
     */
    void onAsrRecognizedResult(boolean isTimeout, String result);
}
