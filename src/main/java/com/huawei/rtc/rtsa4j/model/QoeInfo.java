package com.huawei.rtc.rtsa4j.model;

/**
 * QoE信息
 */
public class QoeInfo {
    /**
     * 上行RTT
     */
    public int ulRtt = 0;

    /**
     * 下行RTT
     */
    public int dlRtt = 0;

    /**
     * 上行带宽，单位kbps
     */
    public int ulBandwidth = 0;

    /**
     * 下行带宽，单位kbps
     */
    public int dlBandwidth = 0;

    /**
     * 上行速率，单位bps
     */
    public int ulRate = 0;

    /**
     * 下行速率，单位bps
     */
    public int dlRate = 0;

    /**
     * 网络内部质量等级
     */
    public int netQoeleveli = 0;

    /**
     * 上行丢包率，单位%
     */
    public int ulPkgLossRate = 0;

    /**
     * 主备网，0主网（LTE网络）;2备网（WiFi网络）
     */
    public int channelIndex = 0;


    /**
     * 通道数量
     */
    public int channelNum = 0;

}
