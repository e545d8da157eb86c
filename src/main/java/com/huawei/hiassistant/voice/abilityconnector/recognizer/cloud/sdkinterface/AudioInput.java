/*
 * Declares the recorder contract: a caller registers an AudioInputListener, starts and stops
 * recording, feeds audio through writeAudioBuffer, can ask isInputWorking, fetch an optional
 * StreamRequestBody or drop backed-up audio, and implementations report recording start and stop
 * through the nested listener.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.sdkinterface;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

import java.util.Optional;

/**
 * 录音机的抽象接口，由工厂类生产具体的录音机。
 */
public interface AudioInput {
    /**
     * 注册录音回调
     *
     * @param listener 录音回调指针
     */
    void registerAudioInputListener(AudioInputListener listener);

    /**
     * 获取加密的请求体
     */
    Optional<StreamRequestBody> encryptStreamRequestBody();

    /**
     * 启动录音
     */
    void startRecord();

    /**
     * 停止录音
     */
    void stopRecord();

    /**
     * 录音机是否在工作
     */
    boolean isInputWorking();

    /**
     * 写音频数据
     *
     * @param buffer 音频buffer
     */
    void writeAudioBuffer(byte[] buffer);

    /**
     * 清空备份音频数据
     */
    void clearBackupAudioData();

    /**
     * 录音开始与结束的监听回调
     */
    interface AudioInputListener {
        void onStopRecord();

        void onStartRecord(StreamRequestBody audioRequestBody);
    }
}
