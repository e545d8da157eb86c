package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.content.Intent;

/**
 * 网络质量检测接口
 */
public interface NetworkCheckInterface {
    /**
     * 网络质量检测策略
     */
    enum HiVoiceHeartbeatType {
        /**
         * 默认策略，通过心跳检测结果判断网络质量是否可用
         */
        DETECT_RESULT,

        /**
         * 业务实时覆盖策略
         */
        BUSINESS_INSERT,

        /**
         * 仅通过信号强度判断网络质量
         */
        SIGNAL_STRENGTH_RESULT;
    }

    /**
     * 网络检测结果
     */
    enum HiVoiceHeartbeatResult {
        /**
         * 网络质量良好，可以发起业务
         */
        AVAILABLE(0),

        /**
         * 网络质量较差
         */
        UNAVAILABLE(1),

        /**
         * 没有足够的心跳/业务接口操作，无法判断网络是否可用
         */
        NO_ENOUGH_VALID_DATA(2),

        /**
         * 网络发生快速切换
         */
        FAST_HANDOVER(3),
        /**
         * The trailing semicolon stands alone so new constants can be added above it without
         * editing the last one.
         */
        ;

        /**
         * Numeric code kept separate from ordinal(), so reordering constants does not change the
         * value callers see.
         */
        int value;

        HiVoiceHeartbeatResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 网络状态检查结果回调
     */
    interface NetworkCheckCallbackInterface {
        /**
         * 网络状态发生变化
         * @param bean 网络检测结果
         */
        void onUpdateNetworkStatus(NetworkCheckResultBean bean);

        /**
         * 更新心跳耗时
         * @param bean 网络检测结果
         */
        void onUpdateHeartbeatCost(NetworkCheckResultBean bean);
    }

    /**
     * 网络状态检测模块初始化
     * @param packageName 调用方包名
     * @param workIntent 调用方意图
     * @param callback 回调接口
     */
    void init(String packageName, Intent workIntent, NetworkCheckCallbackInterface callback);

    /**
     * 开始启动网络状态检测
     */
    void startDetect();

    /**
     * 停止网络状态检测
     */
    void stopDetect();

    /**
     * 结束网络状态检测
     */
    void destroy();

    /**
     * 插入真实业务接口操作的结果进行检测
     * @param result 提供的检查结果
     */
    void insertValidHeartbeat(HiVoiceHeartbeatResult result);

    /**
     * 立即触发一次业务接口检测请求
     */
    void businessTriggerDetect();

    /**
     * 获取信号测量结果
     * @return 信号良好返回 true
     */
    boolean isSignalStrengthAvailable();
}
