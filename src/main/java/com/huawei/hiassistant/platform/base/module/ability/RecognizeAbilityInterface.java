package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.module.RecognizeAbilityMessageInterface;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;

/**
 * 类描述：识别能力接口
 *
 */
public interface RecognizeAbilityInterface extends AbilityInterface {
    /**
     * 能力类型(识别能力)：系统自带识别能力
     */
    int ABILITY_TYPE_HIAI = 1;

    /**
     * 能力类型(识别能力)：云端
     */
    int ABILITY_TYPE_CLOUD = 2;

    /**
     * 能力类型(识别能力)：云对云协同
     */
    int ABILITY_TYPE_COORDINATION = 3;

    /**
     * 能力类型(识别能力)：hiai 长录音
     */
    int ABILITY_TYPE_HIAI_LONG_RECORDING = 4;

    /**
     * 取消识别
     */
    void cancelRecognize();

    /**
     * 方法描述 : 清除识别状态
     * 功能描述 : 清除识别状态
     */
    void clearRecognizeState();

    /**
     * 获取识别能力类型(识别能力)ID
     *
     * @return 能力ID
     */
    int getAbilityType();

    /**
     * getHiVoiceAddress
     *
     * @return hivoiceAddress
     */
    String getHiVoiceAddress();

    /**
     * 初始化识别能力
     */
    void initRecognizeEngine(Intent intent);

    /**
     * 能量检测
     *
     * @param session session
     */
    void onEnergyDetected(Session session);

    /**
     * 检测语义vad功能是否支持,用于辅助做切换
     *
     * @return boolean 语义vad功能是否支持
     */
    boolean checkSupportSemanticalVad();

    /**
     * 重新发送nlu
     *
     * @param session session
     * @param intent intent
     */
    void resendNlu(Session session, String intent);

    /**
     * 发送全双工录音事件
     *
     * @param session session
     */
    void sendFullDuplexAudioEvent(Session session);

    /**
     * 发送全双工识别请求事件
     *
     * @param session session
     */
    void sendFullDuplexRecognizeEvent(Session session);

    /**
     * 发送全双工流式请求体事件
     *
     * @param session session
     */
    void sendFullDuplexStreamRequestBodyEvent(Session session, Intent bundle);

    /**
     * 开始nlu
     *
     * @param session   session
     * @param text      text 识别文本
     * @param bundle bundle
     */
    void startDialogProcess(Session session, String text, Intent bundle);

    /**
     * 开始nlu
     *
     * @param session   session
     * @param nluBundle 识别的Bundle
     */
    void startNluAnalyze(Session session, Bundle nluBundle);

    /**
     * 开始识别
     *
     * @param session session
     * @param intent 识别的Bundle
     */
    void startRecognize(Session session, Intent intent);

    /**
     * 停止识别
     *
     * @param session session
     */
    void stopRecognize(Session session);

    /**
     * 实机测试模式的开启关闭
     *
     * @param isStart  isStart
     * @param intent   intent
     * @param listener listener
     */
    void switchRealMachineTestMode(boolean isStart, Bundle intent, RealMachineTestListener listener);

    /**
     * 更新识别参数
     *
     * @param intent intent
     */
    void updateSwitch(Intent intent);

    /**
     * 上传唤醒词数据
     *
     * @param wakeupWords 唤醒词
     * @param carrier     厂商名称
     */
    void uploadWakeupWords(String wakeupWords, String carrier);

    /**
     * 更新语音上下文
     *
     * @param session session
     * @param voiceContext 上下文
     */
    void updateVoiceContext(Session session, String voiceContext);

    /**
     * 更新语音事件
     *
     * @param session session
     * @param voiceEvent voiceEvent
     */
    void updateVoiceEvent(Session session, String voiceEvent);

    /**
     * 登记识别能力回调
     *
     * @param callBack 消息接口回调
     */
    void registerCallback(RecognizeAbilityMessageInterface.CallBack callBack);

    /**
     * 写音频
     *
     * @param bytes written audio
     */
    void writeAudio(byte[] bytes);
}
