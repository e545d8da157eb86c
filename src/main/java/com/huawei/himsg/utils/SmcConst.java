/*
 * Constants for SMC messages: send-status values as separate bits (5, 6 and 7) with success as
 * zero, a preference key for the last sent message, and analytics input-type codes.
 */
package com.huawei.himsg.utils;

public class SmcConst {
    /**
     * 发送成功
     */
    public static final int SEND_STATUS_SUCC = 0;

    /**
     * 发送中
     */
    public static final int SEND_STATUS_SENDING = 1 << 5;

    /**
     * 发送失败
     */
    public static final int SEND_STATUS_FAIL = 1 << 6;

    /**
     * 已发送
     */
    public static final int SEND_STATUS_SENT = 1 << 7;

    /**
     * SMC最后一次消息发送
     **/
    public static final String SMC_LATEST_MESSAGE_SEND = "smc_latest_messages_sent";

    /**
     * Codes 0 to 8 are reported as inputType; SmcUtils.getInputType maps each send mode to one of
     * them.
     */
    public static final int HA_INPUT_TYPE_USER_INPUT = 0;

    public static final int HA_INPUT_TYPE_SYSTEM_INPUT = 1;

    public static final int HA_INPUT_TYPE_QUICK_HELP = 2;

    public static final int HA_INPUT_TYPE_PICTURE_USER_INPUT = 3;

    public static final int HA_INPUT_TYPE_PICTURE_SHORTCUT = 4;

    public static final int HA_INPUT_TYPE_PICTURE_QUICK_HELP = 5;

    public static final int HA_INPUT_TYPE_AUDIO_USER_INPUT = 6;

    public static final int HA_INPUT_TYPE_AUDIO_SHORTCUT = 7;

    public static final int HA_INPUT_TYPE_AUDIO_QUICK_HELP = 8;
}
