package com.huawei.rtc.rtsa4j.wireless;

/**
 * QoE 无线组网质量信息
 */
public class QoeMetricsDate {
    /**
     * 返回码
     */
    public static final String STATUS = "status";

    /**
     * 返回码, 0：失败
     */
    public static final int STATUS_ERROR = 0;

    /**
     * 返回码, 1：成功
     */
    public static final int STATUS_SUCCESS = 1;

    /**
     * LTE 质量等级
     */
    public static final String KEY_NET_QOE_LEVEL = "netQoeLevel";

    /**
     * UL 往返时长
     */
    public static final String KEY_UL_RTT = "uLRtt";

    /**
     * DL 往返时长
     */
    public static final String KEY_DL_RTT = "dLRtt";

    /**
     * UL 带宽
     */
    public static final String KEY_UL_BANDWIDTH = "uLBandwidth";

    /**
     * DL 带宽
     */
    public static final String KEY_DL_BANDWIDTH = "dLBandwidth";

    /**
     * UL 速率
     */
    public static final String KEY_UL_RATE = "uLRate";

    /**
     * DL 速率
     */
    public static final String KEY_DL_RATE = "dLRate";

    /**
     * 主备网
     */
    public static final String KEY_CHANNEL_INDEX = "channelIndex";

    /**
     * channel 数量
     */
    public static final String KEY_CHANNEL_NUM = "channelNum";

    /**
     * UL 丢包率
     */
    public static final String KEY_UL_PACKAGE_LOSS_RATE = "uLPkgLossRate";

    /**
     * 蜂窝网络
     */
    public static final String PRIMARY_CELL = "0";

    /**
     * 无线网络
     */
    public static final String PRIMARY_WIFI = "2";
}
