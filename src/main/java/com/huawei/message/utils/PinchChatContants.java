package com.huawei.message.utils;

/**
 * 用于快捷语音传输的一些常量
 */
public class PinchChatContants {
    /**
     * EXTRA_KEY_SOURCE
     */
    public static final String EXTRA_KEY_SOURCE = "From";

    /**
     * EXTRA_VALUE_FOR_SOURCE
     */
    public static final String EXTRA_VALUE_FOR_SOURCE = "PinchChat";

    /**
     * PINCH_CHAT_BROADCAST_ACTION
     */
    public static final String PINCH_CHAT_BROADCAST_ACTION = "com.message.pinchat";

    /**
     * PINCH_CHAT_ACTION_MESSAGEID
     */
    public static final String PINCH_CHAT_ACTION_MESSAGEID = "message_id";

    /**
     * PINCH_CHAT_SUPPORT_KEY
     */
    public static final String PINCH_CHAT_SUPPORT_KEY = "pinch_chat_support_key";

    /**
     * PINCH_CHAT_SUPPORT_KEY_NEW
     */
    public static final String PINCH_CHAT_SUPPORT_KEY_NEW = "pinch_chat_support_key_new";

    /**
     * PINCH_CHAT_IS_WEAR_ON_KEY
     */
    public static final String PINCH_CHAT_IS_WEAR_ON_KEY = "pinch_chat_is_wear_on_key";

    /**
     * PINCH_CHAT_IS_WEAR_ON_KEY_NEW
     */
    public static final String PINCH_CHAT_IS_WEAR_ON_KEY_NEW = "pinch_chat_is_wear_on_key_new";

    /**
     * PINCH_CHAT_CONTACT_SELECTED_KEY
     */
    public static final String PINCH_CHAT_CONTACT_SELECTED_KEY = "pinch_chat_contact_selected_key";

    /**
     * IS_PINCH_CHAT_TAG
     */
    public static final String IS_PINCH_CHAT_TAG = "0";

    /**
     * IS_NOT_PINCH_CHAT_TAG
     */
    public static final String IS_NOT_PINCH_CHAT_TAG = "1";

    /**
     * PHONE_CHAT_RECORD
     */
    public static final String PHONE_CHAT_RECORD = "1";

    /**
     * PINCH_CHAT_RECORD
     */
    public static final String PINCH_CHAT_RECORD = "0";

    /**
     * PCM_RECORD
     */
    public static final String PCM_RECORD = "3";

    /**
     * OPUS_RECORD
     */
    public static final String OPUS_RECORD = "2";

    /**
     * MESSAGE_FORM_PINCH_KEY
     */
    public static final String MESSAGE_FORM_PINCH_KEY = "From";

    /**
     * MESSAGE_FORM_PINCH_VALUE
     */
    public static final String MESSAGE_FORM_PINCH_VALUE = "PinchChat";

    /**
     * PINCH_CHAT_CONTACT_COM_ID
     */
    public static final String PINCH_CHAT_CONTACT_COM_ID = "pinch_chat_contact_comId";

    /**
     * PINCH_CHAT_CONTACT_ACCOUNT_ID
     */
    public static final String PINCH_CHAT_CONTACT_ACCOUNT_ID = "pinch_chat_contact_accountId";

    /**
     * PINCH_CHAT_CONTACT_NAME
     */
    public static final String PINCH_CHAT_CONTACT_NAME = "pinch_chat_contact_name";

    /**
     * PINCH_CHAT_CONTACT_NUMBER
     */
    public static final String PINCH_CHAT_CONTACT_NUMBER = "pinch_chat_contact_number";

    /**
     * 阅后即焚标识
     */
    public static final String IS_BURNING_MESSAGE = "is_burning_message";

    /**
     * 消息匿名标识
     */
    public static final String IS_STEALTH_MESSAGE = "is_stealth_message";

    /**
     * 阅后即焚标识
     */
    public static final String BURNING_MESSAGE_TAG = "1";

    /**
     * 消息匿名标识
     */
    public static final String STEALTH_MESSAGE_TAG = "1";

    /**
     * IS_SUPPORT_PINCH_CHAT
     */
    public static final String IS_SUPPORT_PINCH_CHAT = "isSupportPinchChat";

    /**
     * IS_WEAR_ON
     */
    public static final String IS_WEAR_ON = "isWearOn";

    /**
     * PINCH_CHAT_WEAR_DETECTION_ACTION
     */
    public static final String PINCH_CHAT_WEAR_DETECTION_ACTION = "com.huawei.bluetooth.WEAR_STATE_UPDATE_FULL";

    /**
     * SELECT_CONTACT_ACTION
     */
    public static final String SELECT_CONTACT_ACTION = "com.huawei.message.PinchChatContactSelect";

    /**
     * HAND_SHAKE_OK
     */
    public static final String HAND_SHAKE_OK = "HAND_SHAKE_OK";

    /**
     * MEETIME_LOG_IN
     */
    public static final String MEETIME_LOG_IN = "MEETIME_LOG_IN";

    /**
     * METHOD_MEE_TIME_HAND_SHAKE_OK
     */
    public static final String METHOD_MEE_TIME_HAND_SHAKE_OK = "2b670101ff";

    /**
     * METHOD_MEE_TIME_RECORD_SET_REPORT_START
     */
    public static final String METHOD_MEE_TIME_RECORD_SET_REPORT_START = "2b67010101";

    /**
     * METHOD_MEE_TIME_RECORD_SET_REPORT_END
     */
    public static final String METHOD_MEE_TIME_RECORD_SET_REPORT_END = "2b67010100";

    /**
     * RECORD_START_OK
     */
    public static final String RECORD_START_OK = "RECORD_START_OK";

    /**
     * RECORD_END_OK
     */
    public static final String RECORD_END_OK = "RECORD_END_OK";

    /**
     * RECORD_START_ERR_1
     */
    public static final String RECORD_START_ERR_1 = "RECORD_START_ERR_1";

    /**
     * RECORD_END_ERR_1
     */
    public static final String RECORD_END_ERR_1 = "RECORD_END_ERR_1";

    /**
     * MICROPHONE_IS_USING
     */
    public static final String MICROPHONE_IS_USING = "MICROPHONE_IS_USING";

    /**
     * COMMAND_SEND_SPEECH_PLAY
     */
    public static final byte COMMAND_SEND_SPEECH_PLAY = 1;

    /**
     * METHOD_GET_CURRENT_MAC
     */
    public static final byte METHOD_GET_CURRENT_MAC = 0;

    /**
     * COMMAND_HANDSHAKE
     */
    public static final byte COMMAND_HANDSHAKE = 103;

    /**
     * COMMAND_HANDSHAKE_SEND_RECEIVE
     */
    public static final byte COMMAND_HANDSHAKE_SEND_RECEIVE = 104;

    /**
     * COMMAND_ID_IS_PLAY
     */
    public static final byte COMMAND_ID_IS_PLAY = 105;

    /**
     * SEND_COMMAND_MAC
     */
    public static final String SEND_COMMAND_MAC = "mac";

    /**
     * SEND_COMMAND_TYPE
     */
    public static final String SEND_COMMAND_TYPE = "type";

    /**
     * MEETIME_ACTIVITY_NAME
     */
    public static final String MEETIME_ACTIVITY_NAME = "com.huawei.meetime.MainMenuActivity";

    /**
     * BLUETOOTH_PERMISSION
     */
    public static final String BLUETOOTH_PERMISSION = "android.permission.BLUETOOTH";

    /**
     * ACTION_MEE_TIME_BIND
     */
    public static final String ACTION_MEE_TIME_BIND = "ACTION_MEE_TIME_BIND";

    /**
     * MEE_TIME_PACKAGE_NAME
     */
    public static final String MEE_TIME_PACKAGE_NAME = "com.huawei.meetime";

    /**
     * METHOD_MEE_TIME_MESSAGE_SEND
     */
    public static final String METHOD_MEE_TIME_MESSAGE_SEND = "2b68010100";

    /**
     * METHOD_MEE_TIME_MESSAGE_CANCEL
     */
    public static final String METHOD_MEE_TIME_MESSAGE_CANCEL = "2b68010101";

    /**
     * METHOD_MEE_TIME_MESSAGE_PLAY_CANCEL
     */
    public static final String METHOD_MEE_TIME_MESSAGE_PLAY_CANCEL = "2b69020100";

    /**
     * METHOD_MEE_TIME_MESSAGE_STOP_PLAY
     */
    public static final String METHOD_MEE_TIME_MESSAGE_STOP_PLAY = "2b6902010f";

    /**
     * SEND_MSG_OK
     */
    public static final String SEND_MSG_OK = "SEND_MSG_OK";

    /**
     * SEND_MSG_ERR_1
     */
    public static final String SEND_MSG_ERR_1 = "SEND_MSG_ERR_1";

    /**
     * SEND_MSG_ERR_X
     */
    public static final String SEND_MSG_ERR_X = "SEND_MSG_ERR_X";

    /**
     * CANCEL_MSG_OK
     */
    public static final String CANCEL_MSG_OK = "CANCEL_MSG_OK";

    /**
     * CANCEL_MSG_ERR_1
     */
    public static final String CANCEL_MSG_ERR_1 = "CANCEL_MSG_ERR_1";

    /**
     * CANCEL_MSG_ERR_X
     */
    public static final String CANCEL_MSG_ERR_X = "CANCEL_MSG_ERR_X";

    /**
     * SET_PINCH_TALK_CONTACT
     */
    public static final String SET_PINCH_TALK_CONTACT = "SET_PINCH_TALK_CONTACT";

    /**
     * MSG_INTERRUPT_SESSION
     */
    public static final int MSG_INTERRUPT_SESSION = 100;

    /**
     * DEFAULT VALUE
     */
    public static final int CODE_DEFAULT_VALUE = -100;

    /**
     * MSG_AAM_RESPONSE
     */
    public static final String MSG_AAM_RESPONSE = "response";

}
