package com.huawei.kit.tts.interfaces;

/**
 * Define the callback of the class inside the SDK.
 */
public interface IHwTtsCallbackInner {
    /**
     * Set the tts server url.
     *
     * @param ttsServerUrl the server url.
     */
    void setTtsServerUrl(String ttsServerUrl);

    /**
     * Set the total size of online download sound library
     *
     * @param sizeDownload size.
     */
    void setSizeDownload(long sizeDownload);

    /**
     * Set the total PCM size
     *
     * @param size total PCM size.
     */
    void setPcmTotalSize(int size);

    /**
     * Save PCM data to a file.
     *
     * @param pcmFilePath pcm file path.
     * @param pcmData     bytes data
     */
    void savePcmFile(String pcmFilePath, byte[] pcmData);

    /**
     * These calls mirror IHwTTsCallback and take the same taskId. onEvent has no counterpart in
     * this interface.
     */
    void onStart(String taskId);

    void onSpeechStart(String taskId);

    void onProgress(String taskId, byte[] data, int progress);

    void onSpeechProgressChanged(String taskId, int progress);

    void onFinish(String taskId);

    void onSpeechFinish(String taskId);

    void onPhonemeFinish(String taskId, String index);

    void onPhonemeProgress(String taskId, String text, int type, String index);

    /**
     * The code is passed as a String, matching the error parameter of IHwTTsCallback.onError.
     */
    void onError(String taskId, String code);
}
