package com.huawei.caas.message.engine;

/**
 * Constants used for messaging
 *
 */
class MessageConstants {
    private MessageConstants() {
    }

    /**
     * Constants of Message ID
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";

    /**
     * Constants of Message SEQ
     */
    public static final String EXTRA_MESSAGE_SEQ = "message_seq";

    /**
     * Send message result code: Remote exception when send msg.
     */
    public static final String ERR_INFO_REMOTE_EXCEPTION = "Remote exception when send msg.";

    public static final String EXTRA_RECIPIENT_PHONE_NUMBER = "recipient_phone_number";

    public static final String EXTRA_SENDER_PHONE_NUMBER = "sender_phone_number";
}
