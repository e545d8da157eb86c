/*
 * Gathers the shared string and integer constants for message chat: activity class names, dialog
 * flags, codes for where a chat was entered from, and the keys used to pass contact, device and
 * account data between screens. It has no behaviour of its own.
 */
package com.huawei.meetime.contacts;

/**
 * 消息聊天相关常量。
 */
public class HiCallMessageUtils {

    /**
     * Private, so the class cannot be instantiated from outside and serves only as a holder of
     * static constants.
     */
    private HiCallMessageUtils() {
    }

    public static final String MESSAGE_CHAT_ACTIVITY_CLASS = "com.huawei.message.chat.ui.MessageChatActivity";

    public static final String SHOW_SMC_FIRST_SYN_DIALOG = "show_smc_first_syn_dialog";

    public static final String SHOW_NO_NEW_SMC_FIRST_SYN_DIALOG = "show_no_new_smc_first_syn_dialog";

    /**
     * The entry-source codes in this class are all distinct: 1, 2 and 3 here, and 50 to 54 below.
     */
    public static final int ENTER_OFFICIAL_ACCOUNT_MESSAGE_CHAT_BY_SETTING = 3;

    public static final int ENTER_MESSAGE_CHAT_BY_ME = 2;

    public static final int ENTER_MESSAGE_CHAT_BY_HICONTACTS = 1;

    public static final int ENTER_MESSAGE_BY_MMS = 51;

    public static final int ENTER_MESSAGE_DEVICECHAT_THREAD = 50;

    /**
     * 消息聊天进入来源入口。
     */
    public static final int ENTER_MESSAGE_BY_HARMONY_DEVICE_ENTRY = 52;

    public static final int ENTER_MESSAGE_BY_SEARCH = 53;

    public static final int ENTER_MESSAGE_CHAT_BY_MPC = 54;

    public static final String PINCH_CHAT_CONTACT_SELECT_CLASS_NAME = "com.huawei.message.chat.ui.picker.ChatPickActivity";

    /**
     * Holds the same class name string as MESSAGE_CHAT_ACTIVITY_CLASS.
     */
    public static final String MESSAGE_CHAT_ACTIVITY_CLASS_NAME = "com.huawei.message.chat.ui.MessageChatActivity";

    public static final String EXTRA_DEVICE_COM_ID = "extra_device_com_id";

    public static final String EXTRA_HW_ACCOUNT_ID = "extra_hw_account_id";

    public static final String EXTRA_HICALL_DEVICE_LIST = "extra_hicall_device_list";

    public static final String EXTRA_SUPPORT_MESSAGE_DEVICE_LIST = "extra_support_message_device_list";

    public static final String EXTRA_PHOTO_ID = "extra_photo_id";

    public static final String EXTRA_DISPLAY_NAME = "extra_display_name";

    public static final String EXTRA_PHONE_NUMBER = "extra_phone_number";

    public static final String EXTRA_CONTACT_ID = "extra_contact_id";

    public static final String EXTRA_IS_FROM = "extra_is_from";

    public static final String EXTRA_IS_FROM_GREETING = "extra_is_from_greeting";

    public static final String RECIPIENT_ID = "recipient_id";

    public static final String THREAD_TYPE = "thread_type";

    public static final String ACCOUNT_ID = "account_id";

    public static final String ACCOUNT_TYPE = "account_type";

    public static final String DEVICE_TYPE = "device_type";

    public static final String HW_UID = "uid";

    /**
     * 通话记录来源标记key
     */
    public static final String EXTRA_CALL_LOG_ORIGIN_MARK_INFO = "EXTRA_CALL_LOG_ORIGIN_MARK_INFO";
}
