package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

import java.util.Optional;

/**
 * SDK组件工厂，上层通过不同的工厂去生产适配的组件。
 */
public interface SdkFactory {
    /**
     * 获取录音机
     *
     * @return 录音机AudioInput指针
     */
    AudioInput getAudioInput();

    /**
     * 获取加密的请求体
     */
    Optional<StreamRequestBody> encryptStreamRequestBody();

    /**
     * 写音频数据
     *
     * @param buffer 音频buffer
     */
    void writeAudio(byte[] buffer);

    /**
     * 设置需要opus编码
     *
     * @param isNeedOpus true表示需要opus编码，false表示不需要opus编码
     */
    void setNeedOpus(boolean isNeedOpus);

    /**
     * 设置是否请求oemlong识别
     *
     * @param oemLong true表示需要请求oemlong识别，false表示不需要请求oemlong识别
     */
    void setOemLong(boolean oemLong);

    /**
     * 开始识别
     */
    void startVoiceRecognize();

    /**
     * 停止录音机
     */
    void stopAudioInput();

    /**
     * opus编码
     *
     * @param buffer 编码前的音频buffer
     * @return 编码后的音频buffer
     */
    byte[] encodeOpus(byte[] buffer);

    /**
     * 清空算法库相关引擎
     */
    void clearLibraryEngine();

    /**
     * 清空备份音频数据
     */
    void clearBackupAudioData();

    /**
     * 清理资源
     */
    void clean();
}
