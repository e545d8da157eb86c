package com.huawei.meetime.statistical;

/**
 * Constants for VoIP call statistics
 *
 */
public class VoipCallStatisticalConstant {
    /**
     * switch status name
     */
    public static final String LOW_TRAFFIC_SWITCH_STATUS_NAME = "stu";

    /**
     * low traffic switch status on
     */
    public static final int LOW_TRAFFIC_SWITCH_STATUS_ON = 0;

    /**
     * low traffic switch status off
     */
    public static final int LOW_TRAFFIC_SWITCH_STATUS_OFF = 1;
}
