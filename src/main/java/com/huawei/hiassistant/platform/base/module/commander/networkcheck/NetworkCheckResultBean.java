/*
 * Immutable record of one network check: the constructor stores the trigger time, the check
 * result, the cost and the strategy type, and no setter exists, so the values never change after
 * construction. The same instance can be handed to both NetworkCheckCallbackInterface methods,
 * since each takes this type.
 */
package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

/**
 * 网络状态检测的结果数据
 */
public class NetworkCheckResultBean {
    /**
     * 心跳触发时的本地时间
     */
    private long startTime;

    /**
     * 是否可用
     */
    private NetworkCheckInterface.HiVoiceHeartbeatResult isAvailable;
    /**
     * 心跳耗时
     */
    private long heartbeatCost;

    /**
     * 心跳触发类型
     */
    private NetworkCheckInterface.HiVoiceHeartbeatType type;

    /**
     * 构造函数
     * @param startTime 心跳触发时的本地时间
     * @param isAvailable 是否可用
     * @param heartbeatCost 心跳耗时
     * @param type 心跳触发类型
     */
    public NetworkCheckResultBean(long startTime,
                                  NetworkCheckInterface.HiVoiceHeartbeatResult isAvailable,
                                  long heartbeatCost,
                                  NetworkCheckInterface.HiVoiceHeartbeatType type) {
        this.startTime = startTime;
        this.isAvailable = isAvailable;
        this.heartbeatCost = heartbeatCost;
        this.type = type;
    }

    public long getHeartbeatCost() {
        return heartbeatCost;
    }

    /**
     * Despite the name, this returns a four-valued HiVoiceHeartbeatResult rather than a boolean,
     * so check it against the enum constants instead of treating it as a flag.
     */
    public NetworkCheckInterface.HiVoiceHeartbeatResult getIsAvailable() {
        return isAvailable;
    }

    public long getStartTime() {
        return startTime;
    }

    public NetworkCheckInterface.HiVoiceHeartbeatType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Puts all four fields on one line, e.g. startTime: 1000; HiVoiceHeartbeatType:
        // DETECT_RESULT; HiVoiceHeartbeatResult: AVAILABLE; cost: 35, with enums shown by their
        // constant names.
        return "startTime: " + startTime
                + "; HiVoiceHeartbeatType: " + type
                + "; HiVoiceHeartbeatResult: " + isAvailable
                + "; cost: " + heartbeatCost;
    }
}
