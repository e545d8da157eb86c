/*
 * Shared keys and fixed values for building message notifications and the intents they launch.
 * Most strings are extra or argument keys that writers and readers must match exactly, and some
 * are fully qualified class names of launch targets. It also holds reserved notification IDs
 * counted down from a negative base, timing values, the package name used for transfer services,
 * and a vibration pattern that callers get only as a read-only list.
 */
package com.huawei.himsg.notification.model;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NotificationConstants {
    /**
     * Extra keys are compared as exact strings, so a value here must stay identical to the one
     * used wherever the extra is read.
     */
    public static final String ACTION_REPLY = "reply";
    public static final String THREAD_ID = "thread_id";
    public static final String THREAD_TYPE = "thread_type";
    public static final String UNREAD_MEAASGE_COUNT = "unread_message_count";
    public static final String DEVICE_TYPE = "device_type";

    public static final String GROUP_KEY_DEFAULT_MSG = "group";
    /**
     * Targets are stored as class-name strings, which the compiler does not check, so renaming or
     * moving one of these classes must be mirrored here by hand.
     */
    public static final String CHAT_ACTIVITY
            = "com.huawei.message.chat.ui.MessageChatActivity";
    public static final String MESSAGE_BOARD_ACTIVITY
            = "com.huawei.message.chat.ui.MessageBoardActivity";
    public static final String THREAD_LIST_ACTIVITY
            = "com.huawei.meetime.MainMenuActivity";
    public static final String RED_PKT_OPEN_ABILITY
            = "com.huawei.meetime.ViewPktAbility";
    public static final String VIDEO_PKT_OPEN_ABILITY
            = "com.huawei.meetime.OpenVideoPktAbility";
    public static final String INTERCOM_ACTIVITY
            = "com.huawei.message.chat.ui.meetimeintercom.MeetimeIntercomActivity";
    public static final String INTERCOM_EXTRA_AUDIO_LIST
            = "intercom_extra_audio_list";
    public static final String INTERCOM_EXTRA_PLAY
            = "intercom_extra_play";
    public static final String INTERCOM_EXTRA_FROM_NOTIFICATION
            = "intercom_extra_from_notification";
    public static final String MAIN_ACTIVITY_FRAGMENT = "fragment_index";
    public static final String MAIN_ACTIVITY_PREVIOUS = "main_previous";
    public static final String NOTIFY_ACTION = "notify_action";
    public static final String PHOTO_ID = "photo_id";
    public static final String CONTACT_ID = "contact_id";
    /**
     * These values contain spaces, unlike the snake_case keys around them, and they must be kept
     * exactly as written for lookups by these keys to match.
     */
    public static final String GROUP_ID = "group ID";
    public static final String CHAT_TYPE = "chat_type";
    public static final String IS_GROUP = "is group";
    public static final String GROUP_MEMBER_NUM = "group member number";
    public static final String IS_LOCAL_NAME = "is_local_name";
    public static final String ACCOUNT_ID = "account_id";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String MSG_ID = "msg_id";
    public static final String RECIPIENT_ID = "recipient_id";
    public static final String RECIPIENT_NAME = "recipient_name";
    public static final String OFFICIAL_ACCOUNT_IDENTITY = "official_account_identity";
    public static final String USER_NICK_NAME = "user_nick_name";
    public static final String SMC_ENABLE_OR_NOT_SMC_MSG = "smc_enable_or_not_smc_msg";

    /**
     * Fixed notification IDs are taken below this negative base, so the send-failed, resending and
     * resend-result IDs come out as -1001, -1002 and -1003.
     */
    public static final int NOTIFICATION_ID_BASE = -1000;
    public static final String ACCOUNT_TYPE = "account_type";
    public static final int NOTIFICATION_ID_SEND_FAILED = NOTIFICATION_ID_BASE - 1;
    public static final int NOTIFICATION_ID_RESENDING = NOTIFICATION_ID_BASE - 2;
    public static final int NOTIFICATION_ID_RESEND_RESULT = NOTIFICATION_ID_BASE - 3;
    public static final long MIN_NOTIFY_TIME = 1000L;
    public static final int VIBRATE_MILLISECONDS = 200;
    public static final String NOTIFICATION_URL = "url";

    /**
     * The elements are boxed Long rather than long, so Arrays.asList yields a List<Long> of the
     * four steps instead of a one-element list holding a primitive array.
     */
    private static final Long[] VIBRATE_MODE = {50L, 150L, 300L, 150L};

    /**
     * Keys and action names used by the point-to-point transfer progress notification and its tap
     * handling.
     */
    public static final String P2P_PROGRESS = "p2p_progress";
    public static final String P2P_USER_NAME = "p2p_user_name";
    public static final String P2P_MESSAGE_TYPE = "p2p_message_type";
    public static final String P2P_IS_PROGRESS = "p2p_progress_is_progress";
    public static final String P2P_ACTION_CANCEL = "p2p_action_cancel";
    public static final String P2P_ACTION_WAIT_WLAN = "p2p_action_wait_wlan";
    public static final String P2P_ACTION_ALLOW_CELL_DATA = "p2p_action_allow_cell_data";
    public static final String P2P_ACTION_ENTER_P2P_CHAT = "p2p_action_enter_p2p_chat";
    public static final String P2P_SERVICE_PACKAGE_NAME = "com.huawei.himsg";

    /**
     * 获取通知振动的模式
     *
     * @return 通知振动的模式
     */
    public static List<Long> getVibrateMode() {
        // Arrays.asList returns a view that writes through to this shared static array, so the
        // unmodifiable wrapper is what stops callers from changing the pattern for everyone.
        return Collections.unmodifiableList(Arrays.asList(VIBRATE_MODE));
    }
}
