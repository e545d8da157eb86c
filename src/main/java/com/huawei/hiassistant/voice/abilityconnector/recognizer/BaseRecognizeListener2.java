package com.huawei.hiassistant.voice.abilityconnector.recognizer;

import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Locale;

/**
 * 此类为识别结果回调基类
 *
 */
public class BaseRecognizeListener2 implements RecognizeListener {
    /**
     * Base listener with logging-only defaults so subclasses override just the callbacks they
     * need.
     */
    private static final String TAG = "BaseRecognizeListener";

    /**
     * onSpeechStart
     *
     * @param session 识别会话
     */
    @Override
    public void onSpeechStart(Session session) {
        KitLog.info(TAG, "onSpeechStart!!");
    }

    /**
     * onInit
     */
    @Override
    public void onInit(){
        KitLog.debug(TAG, "onInit!!");
    }

    /**
     * onVolumeGet
     *
     * @param volume 音量
     */
    @Override
    public void onVolumeGet(int volume) {
        KitLog.debug(TAG, "onVolumeGet!!");
    }

    /**
     * 语音识别结束事件回调
     *
     * @param session 识别会话
     */
    @Override
    public void onSpeechEnd(Session session) {
        KitLog.info(TAG, "onSpeechEnd!!");
    }

    /**
     * onPartialResult
     *
     * @param message 识别结果
     */
    @Override
    public void onPartialResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onPartialResult!!");
    }

    /**
     * onResult
     *
     * @param message 识别结果
     */
    @Override
    public void onResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onResult!!");
    }

    /**
     * onEventResult
     *
     * @param message 识别结果
     */
    @Override
    public void onEventResult(VoiceKitMessage message) {
        KitLog.debug(TAG, "onEventResult!!");
    }

    /**
     * onHiaiNluResult
     *
     * @param requestId requestId
     */
    @Override
    public void onHiaiNluResult(String requestId) {
    }

    /**
     * onHiaiNluNoIntentsResult
     *
     * @param requestId requestId
     */
    @Override
    public void onHiaiNluNoIntentsResult(String requestId) {
        KitLog.debug(TAG, "onHiaiNluNoIntentsResult!!");
    }

    /**
     * onAsrWaiting
     *
     * @param session 识别会话
     */
    @Override
    public void onAsrWaiting(Session session) {
        KitLog.debug(TAG, "onAsrWaiting!!");
    }

    /**
     * onDmWaiting
     *
     * @param session 识别会话
     */
    @Override
    public void onDmWaiting(Session session) {
        KitLog.debug(TAG, "onDmWaiting!!");
    }

    /**
     * onError
     *
     * @param errorInfo 错误信息
     */
    @Override
    public void onError(ErrorInfo errorInfo) {
        // Assumes errorInfo is non-null; a null argument throws here.
        KitLog.error(TAG, String.format(Locale.ROOT, "onError::%s#%s", errorInfo.getErrorCode(), errorInfo.getErrorMsg()));
    }

    /**
     * onUploadWakeupResult
     *
     * @param code 结果码
     */
    @Override
    public void onUploadWakeupResult(int code) {
        KitLog.debug(TAG, "onUploadWakeupResult!!");
    }

    /**
     * onHiaiAsrResult
     *
     * @param sessionId 识别会话
     * @param requestId requestId
     */
    @Override
    public void onHiaiAsrResult(Session sessionId, String requestId) {
    }
}
