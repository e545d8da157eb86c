/*
 * Holds send and receive speeds for the current statistics period and across the whole run, each
 * starting at 0, and toString lists all four for logging.
 */
package com.huawei.rtc.rtsa4j.model;

/**
 * 网络速率信息
 */
public class NetSpeedInfo {
    /**
     * 本次统计周期内的发送速率
     */
    public long sendAvg = 0;
    /**
     * 本次统计周期内的接收速率
     */
    public long receivedAvg = 0;

    /**
     * 全局发送速率
     */
    public long sendGlobalAvg = 0;
    /**
     * 全局接收速率
     */
    public long receivedGlobalAvg = 0;

    @Override
    public String toString() {
        return "NetSpeedInfo{" +
                "sendAvg=" + sendAvg +
                ", receivedAvg=" + receivedAvg +
                ", sendGlobalAvg=" + sendGlobalAvg +
                ", receivedGlobalAvg=" + receivedGlobalAvg +
                '}';
    }
}
