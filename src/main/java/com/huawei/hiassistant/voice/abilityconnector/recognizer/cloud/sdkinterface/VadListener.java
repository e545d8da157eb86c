package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface;

/**
 * Vad事件通知的回调接口
 */
public interface VadListener {
    /**
     * Vad事件通知回调
     */
    void onVadEnd();
}
