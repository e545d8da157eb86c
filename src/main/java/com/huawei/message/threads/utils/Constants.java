/*
 * Holds shared constants for the message threads code: string keys, plus integer codes for device
 * types, message and content types, thread flags and snippet statuses, and two device flags. Every
 * field is static final, and the private constructor keeps the class from being instantiated. Most
 * values are fixed literals. The dialog theme and IS_FOLDABLE take their values from the vendor
 * constants class, and IS_TABLET is read from a system property when the class initializes.
 */
package com.huawei.message.threads.utils;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

/**
 * im constants
 *
 */
public final class Constants {
    /**
     * Same value as the vendor constant THEME_DIALOG_ALERT.
     */
    public static final String THEME_EMUI_DIALOG_ALERT =
            com.huawei.meetime.vendor.constant.Constants.THEME_DIALOG_ALERT;
    /**
     * String keys are compared by their exact text, so editing a value changes the key that every
     * reader and writer must share, not just the constant here.
     */
    public static final String MESSAGE_CLEANED = "message_cleaned";
    public static final String CHAT_TYPE = "chat_type";
    public static final String MARK_INFO = "mark_info";
    public static final String CONTACT_ID = "contact_id";
    public static final String WATCH_UID = "watch_uid";
    public static final String DEVICE_TYPE = "device_type";
    /**
     * Device type codes are not contiguous. The value 9 also appears as MSG_SERVICE_TYPE, so a
     * bare 9 means different things depending on which field it came from.
     */
    public static final int DEVICE_TYPE_PAD = 9;
    public static final int DEVICE_TYPE_CAMERA = 10;
    public static final int DEVICE_TYPE_SPEAKER = 4;
    public static final int DEVICE_TYPE_WATCH = 5;
    public static final int DEVICE_TYPE_TV = 7;
    public static final String USER_NICK_NAME = "user_nick_name";
    public static final String PHOTO_ID = "photo_id";
    public static final String STRANGER = "stranger";
    /**
     * Unlike most keys here, these group and chairman keys contain spaces, and the spaces are part
     * of the key text.
     */
    public static final String GROUP_ID = "group ID";
    public static final String GROUP_MEMBER_NUM = "group member number";
    public static final String IS_GROUP = "is group";
    public static final String IS_FROM_GROUP = "is_from_group";
    public static final String IS_MEETIME_TEAM = "is meetime team";
    public static final String IS_CHAIRMAN = "is chairman";
    public static final String THREAD_ID = "thread_id";
    public static final String HARMONY_DEVICES = "harmony_devices";
    public static final String HARMONY_DEVICE_GROUP_TAG = "harmony_device_group_tag";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String SP_KEY_COMMA = ":";
    public static final String HARMONY_DEVICE_STICK_TOP_TIME = "harmony_device_stick_top_time";
    public static final String IS_SMC_SEND = "is_smc_send";
    public static final String FIRST_RECIPIENT_ID = "first_recipient_id";
    public static final String RECIPIENT_ID = "recipient_id";
    public static final String RECIPIENT_NAME = "recipient_name";
    public static final String NOTIFY_ACTION = "notify_action";
    public static final String UNREAD_MEAASGE_COUNT = "unread_message_count";
    /**
     * These keys use camelCase text, unlike most keys here, and must be matched exactly as
     * written.
     */
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    public static final int MSG_SERVICE_TYPE = 9;
    public static final String IS_STRANGER = "is_stranger";
    public static final String IS_FROM_CREAT_CHAT = "isfromcreatchat";
    public static final String IS_LOCAL_NAME = "is_local_name";
    public static final String IS_LAUNCH_FROM_STORY = "isLaunchFromStory";
    public static final String STORY_LAUNCH_VIEW_MODE = "storyLaunchViewMode";
    public static final String STORY_LAUNCH_COMMENTS_OPEN = "storyLaunchCommentsOpen";
    public static final String STORY_LAUNCH_USER_ID = "storyLaunchUserId";
    public static final String STORY_LAUNCH_TOPIC_ID = "storyLaunchTopicId";
    public static final String ACCOUNT_DESC = "account_desc";
    public static final String ACCOUNT_ID = "account_id";
    public static final String OFFICIAL_ACCOUNT_IDENTITY = "official_account_identity";
    public static final String OFFICIAL_ACCOUNT_ID = "official_account_id";
    public static final String OFFICIAL_ACCOUNT_DESC = "official_account_desc";
    public static final String OFFICIAL_ACCOUNT_DATA = "official_account_data";
    public static final String CAPACITY_LIST = "capacityList";
    public static final String THREAD_CONFIG = "thread_config";
    /**
     * The stick-top and no-bother flags pair a yes value with a no value that is not 0/1 (2/293
     * and 1/294). Compare them for equality with the named constants rather than treating them as
     * booleans.
     */
    public static final int IS_THREAD_STICK_YES = 2;
    public static final int IS_NEWEST_MESSAGE_READ_NO = 0;
    public static final int IS_NEWEST_MESSAGE_READ_YES = 1;
    public static final int IS_THREAD_STICK_NO = 293;
    public static final int IS_NO_BOTHER_YES = 1;
    public static final int IS_NO_BOTHER_NO = 294;
    public static final String THREAD_TYPE = "thread_type";
    public static final String MSG_ID = "msg_id";
    public static final String GROUP_TAG = "group_tag";
    public static final String GROUP_COMMAND = "group_command";
    public static final String RECOMEND_TITLE = "recomend_title";
    public static final String RECOMEND_SUB_TITLE = "recomend_sub_title";
    public static final String SUBCRIBE_TITLE = "subcribe_title";
    public static final String SUBCRIBE_SUB_TITLE = "subcribe_sub_title";
    public static final String THREAD_ENTRY_TYPE = "thread_entry_type";
    public static final String SMC_PEER_ACCOUNT_ID = "smc_peer_account_id";
    public static final String SMC_COM_ID = "smc_com_id";
    public static final String SMC_THREAD_ID = "smc_thread_id";
    public static final String SMC_SEND_PAGE_STR_MEMBERS = "smc_send_page_str_members";
    public static final String SMC_SEND_PAGE_IS_CARRY_LOCATION = "smc_send_page_is_carry_location";
    public static final String SMC_SEND_PAGE_INPUT_MODE = "smc_send_page_input_mode";
    public static final String SMC_SEND_PAGE_INPUT_STRING = "smc_send_page_input_String";
    public static final String SMC_SEND_PAGE_SAVE_DATA = "smc_send_page_save_data";
    public static final String SEARCH_MESSAGE_ID = "search_message_id";
    public static final String JUMP_SOURCE = "source";
    public static final String VISION_SETTING_TITLE = "vision_setting_title";
    public static final String FROM = "from";

    /**
     * Content type codes are sparse. Text to location run 1 to 7, and the transfer, sharing,
     * multimedia, P2P and card types use scattered values up to 30.
     */
    public static final int MESSAGE_CONTENT_TYPE_SHARE_LONG_VIDEO = 30;
    public static final int MESSAGE_CONTENT_TYPE_SHARE_SYS = 19;
    public static final int CONTENT_TYPE_TEXT = 1;
    public static final int CONTENT_TYPE_VOICE = 2;
    public static final int CONTENT_TYPE_VIDEO = 3;
    public static final int CONTENT_TYPE_IMAGE = 4;
    public static final int CONTENT_TYPE_FILE = 5;
    public static final int CONTENT_TYPE_STICKER = 6;
    public static final int CONTENT_TYPE_LOCATION = 7;
    public static final int CONTENT_TYPE_TRANSFER_MESSAGE = 12;
    public static final int CONTENT_TYPE_SHARE_PRODUCT = 15;
    public static final int CONTENT_TYPE_SHARE_QUICK_VIDEO = 16;
    public static final int CONTENT_TYPE_SHARE_WEB = 17;
    public static final int CONTENT_TYPE_SHARE_MUSIC = 18;

    public static final int NUMBER_TWO = 2;

    /**
     * Snippet status codes have no ordering (failed 64, in progress 5, revoked 3), so check each
     * one by equality.
     */
    public static final int SNIPPET_STATUS_FAILED = 64;
    public static final int SNIPPET_STATUS_PROGRECING = 5;

    /**
     * Message box types run 1 to 4: inbox 1, outbox 2, draft 3, failed 4.
     */
    public static final int MESSAGE_TYPE_INBOX = 1;

    public static final int MESSAGE_TYPE_FAILED = 4;

    public static final int MESSAGE_TYPE_OUTBOX = 2;

    public static final int MESSAGE_TYPE_DRAFT = 3;

    public static final String MAX_SHOW_COUNT_STRING = "99+";

    /**
     * -1 lies outside all the non-negative codes in this class.
     */
    public static final int MESSAGE_SERVICE_TYPE_EMPTY = -1;

    public static final int NEW_MESSAGES_TIPS_MORE_SHOW = 99;

    public static final int MSG_OPT_MAIL = 6;

    public static final int SNIPPET_STATUS_REVOKED = 3;

    /**
     * message_content_type_multi_media_msg
     */
    public static final int CONTENT_TYPE_MULTI_MEDIA_MSG = 21;
    public static final int CONTENT_TYPE_P2P_FILE = 25;
    public static final int CONTENT_TYPE_P2P_VIDEO = 26;
    public static final int CONTENT_TYPE_PERSONIFICATION_CARD = 29;
    /**
     * Takes its value from the vendor constants class.
     */
    public static final boolean IS_FOLDABLE =
            com.huawei.meetime.vendor.constant.Constants.IS_FOLDABLE;
    /**
     * Evaluated once, when the class initializes. It is true only when the system property
     * ro.build.characteristics reads exactly "tablet". When the property is unset, the fallback
     * "default" makes it false, and later changes to the property are not seen.
     */
    public static final boolean IS_TABLET = "tablet"
            .equals(SystemPropertiesApi.create().get("ro.build.characteristics", "default"));
    public static final String P2P_ACTION_WAIT_WLAN = "p2p_action_wait_wlan";
    public static final String P2P_ACTION_CANCEL = "p2p_action_cancel";
    public static final String P2P_ACTION_ALLOW_CELL_DATA = "p2p_action_allow_cell_data";
    public static final String P2P_ACTION_ENTER_P2P_CHAT = "p2p_action_enter_p2p_chat";
    public static final String ON_NEW_INTENT = "on_new_intent";
    public static final String P2P_MESSAGE_TYPE = "p2p_message_type";
    public static final String USER_RESTRICT = "user_restrict";
    public static final String ACTION_REPLY = "reply";
    /**
     * Intent action strings; each must match the action declared by the receiving component
     * exactly.
     */
    public static final String ACTION_HI_CALL_SMC_SERVICE_AND_PRIVACY =
            "android.huawei.action.HI_CALL_SMC_SERVICE_AND_PRIVACY";
    public static final String ACTION_HI_CALL_SMC_USER_PROTOCOL =
            "android.huawei.action.HI_CALL_SMC_USER_PROTOCOL";

    /**
     * Private and empty so the class cannot be instantiated.
     */
    private Constants() {
    }
}
