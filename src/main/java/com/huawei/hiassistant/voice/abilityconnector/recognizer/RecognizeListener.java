package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * 此类用于获取识别回调结果
 *
 */
public interface RecognizeListener {
    /**
     * 开始识别时回调
     *
     * @param session 识别会话
     */
    void onSpeechStart(Session session);

    /**
     * 初始化回调
     */
    void onInit();

    /**
     * 音量大小回调
     *
     * @param volume 音量
     */
    void onVolumeGet(int volume);

    /**
     * 通知识别已经停止
     *
     * @param session 识别会话
     */
    void onSpeechEnd(Session session);

    /**
     * 部分识别结果回传
     *
     * @param message 识别结果
     */
    void onPartialResult(VoiceKitMessage message);

    /**
     * 识别结果回传
     *
     * @param message 识别结果
     */
    void onResult(VoiceKitMessage message);

    /**
     * 事件返回
     *
     * @param message 识别结果
     */
    void onEventResult(VoiceKitMessage message);

    /**
     * NLU结果回传
     *
     * @param requestId requestId
     */
    void onHiaiNluResult(String requestId);

    /**
     * NLU无意图结果回传
     *
     * @param requestId requestId
     */
    void onHiaiNluNoIntentsResult(String requestId);

    /**
     * 等待识别结果
     *
     * @param session 识别会话
     */
    void onAsrWaiting(Session session);

    /**
     * 等待DM结果
     *
     * @param session 识别会话
     */
    void onDmWaiting(Session session);

    /**
     * 错误回调
     *
     * @param errorInfo 错误信息
     */
    void onError(ErrorInfo errorInfo);

    /**
     * 唤醒词上传结果通知
     *
     * @param code 结果码
     */
    void onUploadWakeupResult(int code);

    /**
     * ASR结果回传
     *
     * @param session 识别会话
     * @param requestId requestId
     */
    void onHiaiAsrResult(Session session, String requestId);
}
