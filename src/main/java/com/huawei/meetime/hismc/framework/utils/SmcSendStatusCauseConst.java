/*
 * Holds three int send-failure cause codes, counting up from 100000; the private constructor
 * prevents instances.
 */
package com.huawei.meetime.hismc.framework.utils;

/**
 * 发送卫星消息的错误码
 */
public class SmcSendStatusCauseConst {

    // 免费期限已结束
    public static final int SEND_STATUS_CAUSE_EXPIRED_FREE_END_TIME = 100000;
    // 剩余发送次数为 0
    public static final int SEND_STATUS_CAUSE_NO_REWARD_TO_SEND = 100001;
    // 没有可用的手机号码
    public static final int SEND_STATUS_CAUSE_NO_VALID_PHONE_NUMBER = 100002;

    private SmcSendStatusCauseConst() {

    }
}
