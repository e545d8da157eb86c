package com.huawei.hiuikit.utils;

import com.huawei.base.utils.LogUtils;

import java.util.Locale;

/**
 * 组成签名KEY的工具类
 *
 *
 */
public class SignatureKeyUtils {
    private static final String TAG = "SignatureKeyUtils";

    /**
     * Both parts are formatted with %d. Because the two-argument overloads share this format, an
     * int pair and a long/int pair with the same numbers yield the same key.
     */
    private static final String SIGNATURE_TYPE_DATA_DATA = "%d_%d";

    private static final String SIGNATURE_TYPE_DATA_DATA_DATA = "%d_%d_%d";

    private static final String SIGNATURE_TYPE_STRING_STRING = "%s_%s";

    /**
     * 消息列表普通普通消息的签名类型
     */
    public static final String SIGNATURE_TYPE_MESSAGE_NORMAL = "signature_type_message_normal";

    /**
     * 消息列表回复消息接收类型的签名
     */
    public static final String SIGNATURE_TYPE_MESSAGE_REPLAY_RECEIVE = "signature_type_message_replay_receive";

    /**
     * 消息列表回复消息发送类型的签名
     */
    public static final String SIGNATURE_TYPE_MESSAGE_REPLAY_SEND = "signature_type_message_replay_send";

    /**
     * 消息列表多选的签名
     */
    public static final String SIGNATURE_TYPE_MESSAGE_MULTI_SELECT = "signature_type_message_multi_select";

    /**
     * 消息列表隐身签名
     */
    public static final String SIGNATURE_TYPE_MESSAGE_STEALTH = "signature_type_message_replay_stealth";

    /**
     * 消息列表视频消息回复消息接收类型的签名
     */
    public static final String SIGNATURE_TYPE_VIDEO_MESSAGE_REPLY_RECEIVE = "signature_type_video_message_reply_receive";

    /**
     * 消息列表视频消息回复消息发送类型的签名
     */
    public static final String SIGNATURE_TYPE_VIDEO_MESSAGE_REPLY_SEND = "signature_type_video_message_reply_send";


    /**
     * get signature key with conversation id 与 message id
     *
     * @param conversationId
     * @param messageId
     * @return String
     */
    public static String getSignatureKey(int conversationId, int messageId) {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale is, so the same ids
        // always give the same key string. For example, 3 and 17 give "3_17".
        String signatureKey = String.format(Locale.ENGLISH, SIGNATURE_TYPE_DATA_DATA, conversationId, messageId);
        LogUtils.info(TAG, "getSignatureKey: the signature key is " + signatureKey);
        return signatureKey;
    }

    /**
     * get signature key with conversation id message id, for message
     *
     * @param conversationId
     * @param messageId
     * @param signatureKey
     * @return String
     */
    public static String getSignatureKey(long conversationId, int messageId, int signatureKey) {
        // Three numbers are joined by underscores. For example, 5, 12 and 2 give "5_12_2".
        String callType = String.format(Locale.ENGLISH, SIGNATURE_TYPE_DATA_DATA_DATA, conversationId, messageId,
                signatureKey);
        LogUtils.info(TAG, "getSignatureKey: the signature key is " + callType);
        return callType;
    }

    /***
     * get signatue key with the conversationId and signatureKey
     * @param conversationId
     * @param signatureKey
     * @return String
     */
    public static String getSignatureKey(long conversationId, int signatureKey) {
        return String.format(Locale.ENGLISH, SIGNATURE_TYPE_DATA_DATA, conversationId, signatureKey);
    }

    /**
     * get signature key with conversationId and signature key, for conversation
     *
     * @param conversationId
     * @param signatureKey
     * @return String
     */
    public static String getSignatureKey(String conversationId, boolean signatureKey) {
        // The boolean is formatted with %s, which produces "true" or "false". For example, "abc"
        // and true give "abc_true". A null id gives "null_…".
        String callType = String.format(Locale.ENGLISH, SIGNATURE_TYPE_STRING_STRING, conversationId, signatureKey);
        LogUtils.info(TAG, "getSignatureKey: the signature key is " + callType);
        return callType;
    }
}
