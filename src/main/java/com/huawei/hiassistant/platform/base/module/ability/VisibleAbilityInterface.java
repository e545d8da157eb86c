package com.huawei.hiassistant.platform.base.module.ability;

import android.os.Bundle;

import java.util.List;

/**
 * 可视化能力接口
 *
 */
public interface VisibleAbilityInterface extends AbilityInterface, ManageAbilityInterface {
    /**
     * tips显示类型：表示主动显示tips提醒
     */
    int TIPS_SHOW_TYPE_ACTIVE = 0;
    /**
     * tips显示类型：表示被动显示tips提醒
     */
    int TIPS_SHOW_TYPE_PASSIVE = 1;
    /**
     * tips显示类型：表示未显示过tips提醒
     */
    int TIPS_SHOW_TYPE_INVALID = -1;

    /**
     * 能力回调接口
     *
     */
    interface Callback {
        /**
         * 能力初始化完成
         */
        void onInit();

        /**
         * 能力信息缓存更新
         *
         * @param visibleId 可视化UI id
         * @param dsData    dsData
         */
        void notifyUpdated(int visibleId, String dsData);

        /**
         * 信息停止显示
         */
        void onStop();

        /**
         * 信息显示
         */
        void onStart();

        /**
         * @param errorCode 错误码
         * @param tts       TTS播报
         */
        void onError(int errorCode, String tts);

        /**
         * 能力调度执行Ui回调
         *
         * @param uuid 识别结果
         * @param requestType 单轮或多轮
         * @param dsBundle dsBundle
         */
        void showExecuteUi(int uuid, int requestType, Bundle dsBundle);

        /**
         * 显示tips提示
         *
         * @param arrayName 当前逻辑数组名称
         */
        void onShowTips(String arrayName);
    }

    /**
     * 启动可视化能力
     */
    void startVisible(Bundle config);

    /**
     * 停止可视化能力
     */
    void stopVisible();

    /**
     * 方法描述 : initVisibleEngine
     * 功能描述 : 可视化能力引擎初始化
     */
    void initVisible(Bundle config, List executeStrategy);

    /**
     * 方法描述 : registerCallback
     * 功能描述 : 注册接收能力状态回调
     */
    void registerCallback(Callback callback);

    /**
     * 方法描述 : getVisibleInfo
     * 功能描述 : 异步获取可视化卡片缓存信息
     */
    void getVisibleInfo();

    /**
     * 方法描述 : getCachedVisibleInfo
     * 功能描述 : 获取当前可视化卡片缓存信息
     *
     * @return 缓存的可视化信息
     */
    String getCachedVisibleInfo();

    /**
     * 方法描述 : getCacheTipsInfo
     * 功能描述 : 获取缓存的TIPS提示信息
     *
     * @return 缓存的TIPS提示信息
     */
    String getCacheTipsInfo();

    /**
     * 方法描述 : execute
     * 功能描述 : 可视化执行接口
     */
    Bundle execute(Bundle bundle);

    /**
     * 方法描述 : getCachedVisibleFullInfo
     * 功能描述 : 获取缓存的全量可视化信息
     *
     * @return 缓存的全量可视化信息
     */
    String getCachedVisibleFullInfo();

    /**
     * 方法描述 : syncGetVisibleInfo
     * 功能描述 : 同步获取可视化信息
     *
     * @return 拼接好的可视化信息
     */
    String syncGetVisibleInfo();

    /**
     * 设置当前识别结果，用于可视化卡片被展示时的回调.
     *
     * @param asrString 可视化卡片对应的识别文本
     */
    void setAsrText(String asrString);

    /**
     * 获取进行一轮VCD识别前设置的识别文本.
     *
     * @return 识别文本
     */
    String getAsrText();

    /**
     * 释放visible能力
     */
    void releaseVisible();

    /**
     * 启动TIPS提示定时器，用于提示弹窗消失定时
     */
    void startRecordTimer();

    /**
     * 取消TIPS提示定时器.
     */
    void cancelRecordTimer();

    /**
     * 通知客户端显示tips弹窗
     *
     * @param tipsType 提醒tips类型
     * @param isVisible 是否显示
     */
    void showTips(int tipsType, boolean isVisible);

    /**
     * 通知客户端隐藏tips弹窗.
     */
    void hideTips();
}
