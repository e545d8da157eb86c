/*
 * Builds short log strings that tag an MTS operation with its native id and token, or a message
 * with its global id and sequence. Each method only concatenates fixed prefixes and suffixes with
 * its arguments. A null token or id is appended as the text "null" by StringBuilder.
 */
package com.huawei.caas.messages.engine.mts.utils;

import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;

/**
 * 用于日志打印
 */
public class MtsLog {
    private static final String MTS_LOG_TAG_BEGIN = "[";

    private static final String MTS_LOG_TAG_END = "] ";

    private static final String SEND_MTS_LOG_TAG_BEGIN = "SendMts[";

    private static final String CANCEL_MTS_LOG_TAG_BEGIN = "CancelSendMts[";

    private static final String RESEND_MTS_LOG_TAG_BEGIN = "ResendMts[";

    private static final String SEND_MTS_LOG_TAG_END = "]";

    private static final String FORWARD_MTS_LOG_TAG_BEGIN = "ForwardMts[";

    private static final String REVOKE_MTS_LOG_TAG_BEGIN = "RevokeMts[";

    private static final String DOWNLOAD_MTS_LOG_GLOBAL_MSG_ID = " globalMsgId ";

    private static final String DOWNLOAD_MTS_LOG_MSG_SEQ = " msgSeq ";

    /**
     * Unlike the other operation formats, no space follows the bracket: nativeId 5 with token "ab"
     * gives "SendMts[5]ab".
     */
    public static String getSendMtsLog(long nativeId, String token) {
        StringBuilder builder = new StringBuilder(SEND_MTS_LOG_TAG_BEGIN);
        builder.append(nativeId).append(SEND_MTS_LOG_TAG_END).append(token);
        return builder.toString();
    }

    /**
     * Formats as the prefix, the bracketed id, a space, then the token, for example
     * "CancelSendMts[5] ab". The forward, revoke and resend variants below follow the same
     * pattern.
     */
    public static String getCancelMtsLog(long nativeId, String token) {
        StringBuilder builder = new StringBuilder(CANCEL_MTS_LOG_TAG_BEGIN);
        builder.append(nativeId).append(MTS_LOG_TAG_END).append(token);
        return builder.toString();
    }

    public static String getForwardMtsLog(long nativeId, String token) {
        StringBuilder builder = new StringBuilder(FORWARD_MTS_LOG_TAG_BEGIN);
        builder.append(nativeId).append(MTS_LOG_TAG_END).append(token);
        return builder.toString();
    }

    public static String getRevokeMtsLog(long nativeId, String token) {
        StringBuilder builder = new StringBuilder(REVOKE_MTS_LOG_TAG_BEGIN);
        builder.append(nativeId).append(MTS_LOG_TAG_END).append(token);
        return builder.toString();
    }

    public static String getResendMtsLog(long nativeId, String token) {
        StringBuilder builder = new StringBuilder(RESEND_MTS_LOG_TAG_BEGIN);
        builder.append(nativeId).append(MTS_LOG_TAG_END).append(token);
        return builder.toString();
    }

    /**
     * A null params object yields an empty string. Global id "g1" with sequence 7 gives "
     * globalMsgId [g1]  msgSeq [7] ", with two spaces before msgSeq because "] " is followed by "
     * msgSeq ".
     */
    public static String getMtsGlobalMsgIdAndMsgSeqLog(MtsMessageParams mtsMessageParams) {
        if (mtsMessageParams == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(DOWNLOAD_MTS_LOG_GLOBAL_MSG_ID);
        builder.append(MTS_LOG_TAG_BEGIN).append(mtsMessageParams.getGlobalMsgId()).append(MTS_LOG_TAG_END).
            append(DOWNLOAD_MTS_LOG_MSG_SEQ).append(MTS_LOG_TAG_BEGIN).
            append(mtsMessageParams.getMsgSeq()).append(MTS_LOG_TAG_END);
        return builder.toString();
    }
}
