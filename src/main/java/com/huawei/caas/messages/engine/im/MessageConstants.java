package com.huawei.caas.messages.engine.im;

/**
 * These keys are used in the bundles exchanged with the IM service. Several must keep the same
 * string as the matching HwMsgManager KEY_ constant, so changing one of a pair breaks the match
 * between what is written and what is read.
 */
class MessageConstants {
    /**
     * The sender's identification to which IM service use.
     * It's the same as KEY_SENDER_PHONE_NUM
     */
    public static final String EXTRA_SENDER_PHONE_NUMBER = "sender_phone_number";

    /**
     * The recipient field to which IM service use.
     * It's the same as KEY_RECIPIENT
     */
    public static final String EXTRA_RECIPIENT = "recipient";

    /**
     * The recipient phone number field to which IM service use.
     * It's the same as KEY_RECIPIENT_PHONE_NUM
     */
    public static final String EXTRA_RECIPIENT_PHONE_NUMBER = "recipient_phone_number";

    /**
     * The message's content type   to which IM service use.
     * It's the same as KEY_MESSAGE_CONTENT_TYPE
     */
    public static final String EXTRA_MESSAGE_CONTENT_TYPE = "message_content_type";

    /**
     * The message's content info   to which IM service use.
     */
    public static final String EXTRA_MESSAGE_CONTENT_INFO = "message_content_info";

    /**
     * The message's service type to which IM service use.
     * It's the same as KEY_MESSAGE_SERVICE_TYPE
     */
    public static final String EXTRA_MESSAGE_SERVICE_TYPE = "message_service_type";

    /**
     * The message scenario to which IM service use.
     */
    public static final String MESSAGE_SCENARIO = "message_scenario";

    /**
     * The recipient's device type to which IM service use.
     */
    public static final String EXTRA_RECIPIENT_DEVICE_TYPE = "recipient_device_type";


    /**
     * The message's id to which IM service use.
     */
    public static final String EXTRA_MESSAGE_ID = "message_id";

    /**
     * The message's sequence number  to which IM service use.
     */
    public static final String EXTRA_MESSAGE_SEQ = "message_seq";

    /**
     * The thread messages' id  to which IM service use.
     */
    public static final String EXTRA_MESSAGE_ID_ARRAY = "message_id_array";

    /**
     * The ids' of deleted message threads to which IM service use.
     */
    public static final String EXTRA_THREAD_ID_ARRAY = "thread_id_array";

    /**
     * The deleted messages' thread  to which IM service use.
     */
    public static final String EXTRA_THREAD_ID = "thread_id";

    /**
     * The composing state to which IM service use.
     */
    public static final String EXTRA_COMPOSING_STATE = "composing_state";

    /**
     * error info message RemoteException
     */
    public static final String ERR_INFO_REMOTE_EXCEPTION = "Remote exception when send msg.";

    /**
     * message number
     */
    public static final String EXTRA_MESSAGE_NUM = "message_num";

    /**
     * recipientlist
     */
    public static final String EXTRA_RECIPIENT_LIST = "recipient_list";

    /**
     * Holds only constants and is never instantiated.
     */
    private MessageConstants() {
    }
}
