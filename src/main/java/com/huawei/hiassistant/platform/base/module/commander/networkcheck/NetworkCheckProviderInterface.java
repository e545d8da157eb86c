package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

/**
 * 网络状态查询接口
 *
 * 开放给网络质量检测服务的提供者
 */
public interface NetworkCheckProviderInterface {
    /**
     * 提供空闲状态
     * @param isIdle 空闲状态
     */
    void setIdleStatus(boolean isIdle);
    /**
     * 获取心跳/业务触发的检测策略
     * @return 检测策略
     */
    NetworkCheckInterface.HiVoiceHeartbeatType getType();

    /**
     * 获取心跳/业务触发的检测结果
     * @return 检测结果
     */
    NetworkCheckInterface.HiVoiceHeartbeatResult getHeartbeatResult();

    /**
     * 获取最后一条心跳/业务触发的检测耗时
     * @return 检测耗时
     */
    long getCostTime();

    /**
     * 获取最后一条有效心跳/业务触发的检测耗时
     * @return 检测耗时
     */
    long getLastValidCostTime();

    /**
     * 获取Rsrp信号数值
     * @return Rsrp信号数值
     */
    int getRsrp();

    /**
     * 获取空闲状态
     * @return 空闲状态
     */
    boolean getIdleStatus();

    /**
     * 获取变空闲时的时间
     * @return 变空闲时的时间
     */
    long getLastChangeToIdleTime();

    /**
     * 获取WiFi信号强度RSSI
     *
     * @return wifi信号强度
     */
    String getWifiRssi();

    /**
     * 获取Qoe网络实时质量信息
     *
     * @return qoe网络实时质量信息
     */
    String getNetworkQoeInfo();

    /**
     * 获取HiVoice当前是否可用
     *
     * @return true 为当前可用
     */
    boolean isHiVoiceAvailable();
}
