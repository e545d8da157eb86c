/*
 * Key names and result codes for content checks on text, picture and voice, plus a test for
 * results that still count as a provisional reject.
 */
package com.huawei.himsg.utils;

/**
 * 风控
 *
 */
public class RiskControlHelper {
    public static final String TEXT_SEC_RESULT = "textSecResult";
    public static final String PIC_SEC_RESULT = "picSecResult";
    public static final String VOI_SEC_RESULT = "voiSecResult";

    // 0-正常内容,1-疑似敏感内容,2-敏感内容
    public static final int ACCEPT = 0;
    public static final int DUBIOUS = 1;
    public static final int REJECT = 2;

    // 3-人审通过，4-人审拒绝
    public static final int VERITY_ACCEPT = 3;
    public static final int VERITY_REJECT = 4;

    public static final int UNKNOWN = -1;
    public static final int INVALID_VALUE = -2;

    /**
     * Returns false only for 0, 3 and 4. DUBIOUS, REJECT, UNKNOWN, INVALID_VALUE and any other int
     * return true.
     */
    public static boolean isTempCheckReject(int result) {
        return result != ACCEPT && result != VERITY_ACCEPT && result != VERITY_REJECT;
    }
}
