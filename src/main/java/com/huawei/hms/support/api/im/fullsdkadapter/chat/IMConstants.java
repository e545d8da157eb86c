/*
 * Holds fixed string keys: six callback type names and one ability type name, shared with callers
 * as plain literals.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat;

public class IMConstants {
    public static final String ABILITY_TYPE_LOG = "ability_type_log";

    public static final String CALLBACK_TYPE_CONNECTION = "callback_type_connection";

    public static final String CALLBACK_TYPE_CONVERSATION = "callback_type_conversation";

    public static final String CALLBACK_TYPE_DEVICE_STATUS = "callback_type_device_status";

    public static final String CALLBACK_TYPE_MESSAGE = "callback_type_msg";

    public static final String CALLBACK_TYPE_READMESSAGE = "callback_type_readmessage";

    public static final String CALLBACK_TYPE_READ_MSG_SEQ = "callback_type_readmsgseq";
}
