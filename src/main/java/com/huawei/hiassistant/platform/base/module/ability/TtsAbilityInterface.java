package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 方法描述 : tts能力接口
 * 功能描述 : 实现tts能力的抽象与接口的抽象
 */
public interface TtsAbilityInterface extends AbilityInterface, ManageAbilityInterface {

    /**
     * 回调接口
     *
     */
    interface Callback {
        /**
         * 方法描述 : onTtsStart
         * 功能描述 : 待朗读文本开始合成
         */
        void onTtsStart(Bundle engineBundle);

        /**
         * 方法描述 : onTtsInterrupted
         * 功能描述 : 待朗读文本被打断
         *
         * @param engineBundle bundle
         */
        void onTtsInterrupted(Bundle engineBundle);

        /**
         * 方法描述 : onTtsFinish
         * 功能描述 : 待朗读文本结束合成
         *
         * @param engineBundle bundle
         */
        void onTtsFinish(Bundle engineBundle);

        /**
         * 方法描述 : onTtsError
         * 功能描述 : 待朗读文本合成错误
         *
         * @param errorCode error code
         * @param errorDesc error message
         * @param engineBundle bundle
         */
        void onTtsError(int errorCode, String errorDesc, Bundle engineBundle);

        /**
         * 方法描述 : onTtsProgressChanged
         * 功能描述 : 当前返回合成进度的回调
         *
         * @param engineBundle bundle
         * @param progress progress
         */
        void onTtsProgressChanged(Bundle engineBundle, int progress);

        /**
         * 方法描述 : onTtsDataProgress
         * 功能描述 : 回调进度的同时，返回对应音频
         *
         * @param data       音频数据
         * @param bufferLen  音频大小
         * @param engineBundle engineBundle
         */
        void onTtsDataProgress(Bundle engineBundle, byte[] data, int bufferLen);

        /**
         * 方法描述 : onTtsDataFinish
         * 功能描述 : 全部音频返回完毕
         *
         * @param engineBundle engineBundle
         */
        void onTtsDataFinish(Bundle engineBundle);

        /**
         * 方法描述 : onInit
         * 功能描述 : 初始化完毕
         */
        void onInit();

        /**
         * 方法描述 : onPhonemeFinish
         * 功能描述 : 获取当前文本中音素个数
         *
         * @param engineBundle engineBundle
         * @param phonemes     音素列表
         */
        void onPhonemeFinish(Bundle engineBundle, String phonemes);

        /**
         * 方法描述 : onPhonemeProgress
         * 功能描述 : 当前音素的回调，运营多次回调
         *
         * @param beginTime   instant of the beginning of call
         * @param endTime     instant of the end of call
         * @param currentTime instant of actual callback
         * @param engineBundle bundle
         */
        void onPhonemeProgress(Bundle engineBundle, String beginTime, int endTime, String currentTime);

        /**
         * 方法描述 : onDownloadTtsToneEngine
         * 功能描述 : 音色下载完成回调
         *
         * @param cfg cfg
         */
        default void onDownloadTtsToneEngine(Bundle cfg) {
        }

        /**
         * 方法描述 : 异步合成tts
         *
         * @param cfg cfg
         */
        default void onTextToSpeak(Bundle cfg) {
        }

        /**
         * 方法描述 : onCanceled
         * 功能描述 : 朗读被取消
         *
         * @param engineBundle engineBundle
         */
        default void onCanceled(Bundle engineBundle) {
        }
    }

    /**
     * 方法描述 : initTtsEngine
     * 功能描述 : 初始化Tts引擎
     *
     * @param ttsEngineParam ttsEngineParam
     */
    default <T> void initTtsEngine(Intent ttsEngineParam, T param) {
        // By default the extra param is ignored and the call falls through to the one-argument
        // form; implementations override this to use it.
        initTtsEngine(ttsEngineParam);
    }

    /**
     * 方法描述 : initTtsEngine
     * 功能描述 : 初始化Tts引擎
     *
     * @param ttsEngineParam ttsEngineParam
     */
    void initTtsEngine(Intent ttsEngineParam);

    /**
     * 方法描述 : release
     * 功能描述 : 释放Tts引擎
     *
     * @param ttsEngineParam ttsEngineParam
     */
    void destroyEngine(Intent ttsEngineParam);

    /**
     * 方法描述 : isSpeaking
     * 功能描述 : 是否正在开始播放
     *
     * @return boolean
     */
    boolean isSpeaking();

    /**
     * 方法描述 : isSpeaking
     * 功能描述 : 是否正在开始播放
     *
     * @return boolean
     */
    default <T> boolean isSpeaking(T param) {
        // Default ignores param, so every caller gets the same speaking state whatever param it
        // passes.
        return isSpeaking();
    }

    /**
     * 方法描述 : registerCallback
     * 功能描述 : Tts 响应回调注册
     *
     * @param cb       cb
     * @param callerId callerId
     */
    void registerCallback(Callback cb, String callerId);

    /**
     * 方法描述 : registerCallback
     * 功能描述 : Tts 响应回调注册
     *
     * @param cb       cb
     * @param callerId callerId
     */
    default <T> void registerCallback(Callback cb, String callerId, T param) {
        // Default drops param; a callback registered again under the same callerId behaves as the
        // two-argument form decides.
        registerCallback(cb, callerId);
    }

    /**
     * 方法描述 : 开始播放
     * 功能描述 : textToSpeak
     *
     * @param llmId  llmId
     * @param text   text text文本内容
     * @param params 端侧透传
     */
    void textToSpeak(String llmId, String text, @Nullable Intent params);

    /**
     * 方法描述 : 开始播放
     * 功能描述 : textToSpeak
     *
     * @param llmId  llmId
     * @param text   text
     * @param params 端侧透传
     */
    default <T> void textToSpeak(String llmId, String text, @Nullable Intent params, T param) {
        // Default ignores param; params may be null and is passed on unchanged.
        textToSpeak(llmId, text, params);
    }

    /**
     * 方法描述 : 停止播放
     * 功能描述 : stopSpeak
     */
    void stopSpeak();

    /**
     * 方法描述 : 停止播放
     * 功能描述 : stopSpeak
     */
    default <T> void stopSpeak(T param) {
        // Default ignores param and stops all playback, not only the playback tied to param.
        stopSpeak();
    }

    /**
     * 方法描述 : 准备播放tts，播放前调用表示要播放tts了
     * 功能描述 : prepare
     */
    void prepare();

    /**
     * 方法描述 : downloadTtsToneEngine
     * 功能描述 : 设置下载Tts引擎中的音色
     *
     * @param types types 音色类型
     */
    void downloadTtsToneEngine(int[] types);

    /**
     * 方法描述 TTS引擎是否存在
     * 功能描述 : 用于判断是否存在音色
     *
     * @param engineType 音色类型
     * @return ttsEngine 是否存在
     */
    boolean isTtsToneEngineExist(int engineType);

    /**
     * 方法描述 cancelSpeak
     * 功能描述 : 取消播放
     */
    void cancelSpeak();

    /**
     * 方法描述 cancelDirectiveSpeak
     * 功能描述 : 取消播放，默认调用cancelSpeak
     */
    default void cancelDirectiveSpeak() {
        // Default makes directive cancel the same as a plain cancel; override it to treat
        // directive speech differently.
        cancelSpeak();
    }

    /**
     * 方法描述 : isTtsEngineInitFinished
     * 功能描述 : 判断引擎是否创建完成
     */
    default <T> boolean isTtsEngineInitFinished(T param) {
        // Default ignores param and reports the engine-wide init state from AbilityInterface.
        return isInitEngineFinished();
    }
}
