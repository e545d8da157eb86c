/*
 * Shared constants for the SMC messaging feature. They cover service callback kinds, message
 * types, send and system status codes, recipient and calibration limits, search modes, and
 * preference and extra keys.
 */
package com.huawei.meetime.hismc.message.publicbase;

/**
 * SMC 相关常量类
 */
public class SmcConst {
    public static final int SERVICE_CB_SEND_STATUS = 0;
    public static final int SERVICE_CB_SYSTEM_STATUS = 1;
    public static final int SERVICE_CB_RECIVER_MESSAGE = 2;
    public static final int SERVICE_CB_SATE_INFO = 3;
    public static final int SERVICE_CB_CALI_IFNO = 4;
    public static final int CAPACITY = 10;
    public static final int DEFAULT_CAUSE_CODE = 0;
    public static final String SMC_MESSAGE = "message";
    public static final String SMC_NUM = "senderNumber";
    public static final int SMC_MSG_TYPE_EMERGENCY = 0;
    public static final int SMC_MSG_TYPE_LOCATION = 1;
    public static final int SMC_MSG_TYPE_COMMUNICATION = 2;
    public static final int SMC_MSG_TYPE_MAIL = 3;

    /**
     * Apart from success (0), the send statuses are distinct single bits (32, 64, 128), so they do
     * not overlap as flags.
     */
    public static final int SEND_STATUS_SUCC = 0;
    public static final int SEND_STATUS_SENDING = 32;
    public static final int SEND_STATUS_FAIL = 64;
    public static final int SEND_STATUS_SENT = 128;


    /**
     * System states run consecutively from 0 to 8 and do not overlap with the send-status bit
     * values.
     */
    public static final int SYS_STATUS_NONE = 0;
    public static final int SYS_STATUS_ENABLE = 1;
    public static final int SYS_STATUS_DISABLE = 2;
    public static final int SYS_STATUS_WAIT_SEARCH_SATELLITE = 3;
    public static final int SYS_STATUS_SEARCHING_SATELLITE = 4;
    public static final int SYS_STATUS_SEARCH_SATELLITE_SUCC = 5;
    public static final int SYS_STATUS_SEARCH_SATELLITE_FAIL = 6;
    public static final int SYS_STATUS_RESOURCE_PREPARE = 7;
    public static final int SYS_STATUS_WAIT_ACK = 8;



    /**
     * 通话连接失败
     */
    public static final int CALL_SEND_FAILED = -1;

    public static final String SEND_INDEX = "idx";
    public static final int SENSOR_DELAY_TIME = 50000;

    public static final int MAX_RECIPIENTS = 4;


    /**
     * 最大精度校准次数
     */
    public static final int MAX_CALIBRATE_ACCURACY = 2;
    public static final int NORMAL_SEARCH_MODE = 1;
    public static final int DIRECT_SEND_SEARCH_MODE = 2;

    //参数长度
    public static final String BIT_LENGTH = "bitLen";
    // 密钥有效
    public static final int KEY_VALID = 1;
    /**
     * Preference key recording whether the feature has been used for the first time.
     */
    public static final String PREF_KEY_BEIDOU_FIRST_USE = "pref_key_beidou_first_use";
}
