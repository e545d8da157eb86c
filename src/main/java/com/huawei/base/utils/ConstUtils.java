/*
 * Collects shared values in one place: notification intent actions and extra keys, preference
 * keys, byte-size and millisecond time units, validation regular expressions, and numeric status
 * and error codes. Nothing here holds mutable state or runs logic beyond static initialization,
 * which computes DEFAULT_COUNTRY_ISO from Locale. Callers read the fields directly, and the
 * private constructor makes the class usable only through its static members.
 */
package com.huawei.base.utils;

import com.huawei.meetime.vendor.constant.Constants;

import java.util.Locale;

/**
 * Every field is static final, and those initialized with a primitive or String literal are
 * compile-time constants: Java copies their values into each class that reads them, so an edit
 * here takes effect there only after those classes are recompiled.
 */
public class ConstUtils {
    /**
     * Intent actions are matched by exact string equality, so the code that builds a notification
     * action and the code that handles it must both use the same constant rather than retyping the
     * text.
     */
    public static final String ACTION_CALL_BACK_FROM_NOTIFICATION = "call_back_from_notification";
    /**
     * Because its declared type is CharSequence rather than String, this is not a compile-time
     * constant and is read at run time, and String methods need a cast or toString() first.
     */
    public static final CharSequence ELLIPSIS_STR = "...";
    public static final String ACTION_CLEAR_MISSED_NOTIFICATION = "clear_all_missed_call_notification";
    public static final String ACTION_DELETE_MISSED_NOTIFICATION = "delete_missed_call_notification";
    public static final String ACTION_HANG_UP_ONGOING_NOTIFICATION = "hang_up_ongoing_call_in_notification";
    public static final String ACTION_HI_CALL_USER_GUIDANCE = "android.huawei.action.HI_CALL_USER_GUIDANCE";
    public static final String ACTION_MUTE_ONGOING_NOTIFICATION = "mute_ongoing_call_in_notification";
    public static final String ACTION_REJECT_INCOMING_NOTIFICATION = "reject_incoming_call_in_notification";
    public static final String ACTION_REJECT_OTHER_NOTIFICATION = "reject_incoming_call_in_other_notification";
    public static final String ACTION_SPEAKER_ONGOING_NOTIFICATION = "speaker_ongoing_call_in_notification";
    public static final String ACTION_VIDEO_ACCEPT_INCOMING_NOTIFICATION = "accept_video_incoming_call_in_notification";
    public static final String ACTION_VIDEO_ACCEPT_OTHER_NOTIFICATION = "accept_video_incoming_call_in_other_notification";
    public static final String ACTION_VOICE_ACCEPT_INCOMING_NOTIFICATION = "accept_voice_incoming_call_in_notification";
    public static final String ACTION_VOICE_ACCEPT_OTHER_NOTIFICATION = "accept_voice_incoming_call_in_other_notification";
    public static final int ACTIVITY_FINISH_REVOKE_RESULT_CODE = 4000;
    public static final String ACTION_CALLLOG = "";
    public static final int BEI_DOU_USER_GUIDANCE = 1;
    public static final int BETA_ACCESS_DENY_CODE = 20403;
    public static final int BINDING_IS_NOT_SUPPORTED = 0;
    /**
     * BYTE_MASK is 0xFF, and masking a signed byte with it yields its unsigned value in 0 to 255,
     * e.g. (byte) -1 & 255 = 255; BYTE_BINARY_DIGIT is the 8 bits such a value spans.
     */
    public static final int BYTE_BINARY_DIGIT = 8;
    public static final int BYTE_MASK = 255;
    public static final int CALC_KEYBOARD_DISPLAY_DIVISOR = 4;
    public static final String CALLLOG_PROVIDER_SYNC_CONTACTS_CALL = "calllog_provider_sync_contacts";
    public static final int CASS_RESPONSE_ERR = 1;
    /**
     * The pattern covers exactly one character in the range U+4E00 to U+9FA5, so String.matches is
     * false for any input longer than one character; Matcher.find is needed to test whether such a
     * character appears anywhere.
     */
    public static final String CHINESE_REG_EX = "[\\u4E00-\\u9FA5]";
    public static final String COMMA_STRING = ",";
    public static final int COMPRESS_VERSION_MIN_VALUE_DEFAULT = 0;
    public static final int COMPRESS_VERSION_MIN_VALUE_ERROR = -1;
    public static final int CONTACT_LIST_LIMIT = 500;
    public static final String DATA_INTEGER = "data_integer";
    /**
     * 86400000 = 24 * 60 * 60 * 1000 ms, and as an int it overflows when multiplied by 25 or more
     * (25 * 86400000 = 2160000000 > Integer.MAX_VALUE 2147483647), so longer spans need long math
     * or ONE_DAY.
     */
    public static final int DAY = 86400000;
    public static final int DEFAULT_COLLECTION_SIZE = 4;
    public static final int DEFAULT_NOT_STARTED_BY_MMS = 0;
    /**
     * DKB, DMB and DGB equal KB, MB and GB as doubles, so dividing a byte count by them keeps the
     * fraction, e.g. 1536 / DKB = 1.5 while 1536 / KB = 1 in int division.
     */
    public static final double DGB = 1073741824;
    /**
     * Locale.CHINA.getCountry() returns "CN"; since it comes from a method call, the value is set
     * at class initialization and not inlined into readers.
     */
    public static final String DEFAULT_COUNTRY_ISO = Locale.CHINA.getCountry();
    public static final double DIGITAL_PRECISION = 1.0E-5d;
    public static final int DISABLE_OFFICIAL_ACCOUNT = 1;
    public static final int DIVIDER_HALF = 2;
    public static final double DKB = 1024;
    public static final double DMB = 1048576;
    public static final int DOWNLOAD_AVATAR_FAILED_MEDIA_TAG = 2;
    public static final int DOWNLOAD_AVATAR_SUCCESS_MEDIA_TAG = 1;
    public static final int DUPLICATE_CLICK_INTERVAL = 500;
    public static final int DUPLICATE_CLICK_INTERVAL_ONE_SECOND = 1000;
    public static final int EDIT_MAX_LENGTH = 2000;
    public static final String EMPTY_STRING = "";
    public static final int ENABLE_OFFICIAL_ACCOUNT = 2;
    public static final int EQUALS_VALUE = 0;
    public static final String EXTRA_NUMBER = "number";
    public static final String FILE_PROVIDER_AUTHORITY = "com.huawei.meetime.fileprovider";
    public static final float FLOAT_HALF = 0.5f;
    public static final float FLOAT_LARGEST_PROP = 0.82f;
    public static final float FLOAT_TWICE = 2.0f;
    public static final float FLOAT_UNIT = 1.0f;
    public static final String FROM_BEI_LOCATION_PRIVACY_CHECK_FLAG = "bei_dou_location_privacy_check";
    /**
     * GB = 1024 * 1024 * 1024 = 2^30, which still fits an int, but 2 * GB in int arithmetic
     * overflows to Integer.MIN_VALUE, so sizes of 2 GB or more need long.
     */
    public static final int GB = 1073741824;
    public static final int GROUP_APPROVAL_TYPE_OWNER_CONFIRM = 2;
    public static final int GROUP_SLIDE_VALUE = 3;
    public static final int GROUP_TYPE_CIRCLE = 1;
    public static final int GROUP_TYPE_FACE_TO_FACE = 7;
    public static final int GROUP_TYPE_NORMAL = 0;
    /**
     * 31 * h equals (h << 5) - h; combining fields as result = 31 * result + fieldHash makes the
     * order of fields affect the hash.
     */
    public static final int HASH_CODE_MULTIPLIER = 31;
    /**
     * HOUR 3600000 = 60 * MIN, and MIN 60000 = 60 * SEC, all in milliseconds.
     */
    public static final int HOUR = 3600000;
    public static final int HTTP_REQUEST_FAIL = 202;
    /**
     * 200 and 401 are the standard HTTP status codes OK and Unauthorized.
     */
    public static final int HTTP_REQUEST_SUCESS = 200;
    public static final int HTTP_REQUEST_UNAUTHORIZED = 401;
    public static final String HTTP_STRING = "http";
    public static final int INT_TIPLE = 3;
    public static final String INTENT_MSG_ID = "intent_msg_id";
    public static final int INT_TWICE = 2;
    public static final int INVALID_COLUMN_INDEX = -1;
    public static final int INVALID_STATUSCODE = -1;
    public static final String INVALID_STRING = "";
    public static final int INVALID_VALUE = -1;
    public static final String IS_BACK_TO_MAIN_MENU = "is_back_to_mainMenu";
    public static final String IS_SHOW_SPACE_TAB_DIALOG = "is_show_space_tab_dialog";
    public static final int IS_STARTED_BY_MMS = 1;
    public static final int KB = 1024;
    public static final String KEY_AGREE_SERVICE_ACCOUNT_USER_AGREEMENT = "agree_service_accounts_user_agreement";
    public static final String KEY_INCOMING_MOBILE_DATA_HAVE_HINT = "incoming_mobile_data_have_hint";
    public static final String KEY_IS_RECEIVED_VIDEO_MSG = "isReceivedVideoMsg";
    public static final String KEY_IS_SENT_VIDEO_MSG = "isSentVideoMsg";
    public static final String KEY_MEGNECTIC_ACCURACY = "key_megnectic_accuracy";
    public static final String KEY_MESSAGE_BOARD_PAST_MESSAGES_RECORD_BUBBLE = "message_board_past_messages_record_bubble";
    public static final String KEY_NOT_SHOW_MOBILE_CONNECT_WARNNING_FILE = "isShowMobileConnectWarnningFile";
    public static final String KEY_NOT_SHOW_MOBILE_CONNECT_WARNNING_VIDEO = "isShowMobileConnectWarnningVideo";
    public static final String KEY_OUTGOING_MOBILE_DATA_HAVE_HINT = "outgoing_mobile_data_hava_hint";
    public static final String KEY_OUTGOING_MOBILE_DATA_SAVE_HAVE_HINT = "outgoing_mobile_data_save_hava_hint";
    public static final String KEY_PAD_LOGIN_HINT = "isShowPadLoginHint";
    public static final String KEY_REF_GLOBAL_MSG_ID = "ref_global_msgid";
    public static final String KEY_SHOW_JS_CARD_PLAY_HINT = "show_js_card_play_hint";
    /**
     * Sized for a two-int array such as View.getLocationOnScreen fills, where index 0 holds x and
     * LOCATION_Y_INDEX 1 holds y.
     */
    public static final int LOCATION_ARRAY_LENGTH = 2;
    public static final int LOCATION_Y_INDEX = 1;
    /**
     * Same path as ContactsContract.Contacts.CONTENT_LOOKUP_URI plus a trailing slash, so
     * appending a lookup key directly yields a contact lookup URI without adding a separator.
     */
    public static final String LOOKUP_URI_PATH = "content://com.android.contacts/contacts/lookup/";
    /**
     * LOWER_VALUE, EQUALS_VALUE and UPPER_VALUE mirror the sign results of compareTo, but
     * compareTo only guarantees the sign, so its result should be tested with < 0 or > 0 rather
     * than equality with these.
     */
    public static final int LOWER_VALUE = -1;
    public static final int MAX_SELECTED_GROUP_NUM = 10;
    public static final int MAX_SNIPPET_LENGTH = 100;
    public static final int MB = 1048576;
    public static final String MEETIME_ACCOUNT_PHOTO_FILENAME = "meetime_account_photo.jpeg";
    public static final String MEETIME_ACCOUNT_PHOTO_FROM_HMS_FILENAME = "meetime_account_photo_from_hms.jpeg";
    public static final String MEETIME_ACCOUNT_UPLOAD_PHOTO_FILENAME = "meetime_account_upload_photo.jpeg";
    public static final String MEETIME_SCHEME = "meeTime";
    public static final String MEETIME_TIME_TEAM = "meetime";
    public static final int MESSAGE_DRAG_PREVIEW_DIALOG_TYPE = 2;
    public static final int MIN = 60000;
    public static final int MINIMUM_CLICK_TIME_INTERVAL = 1000;
    /**
     * The lookahead (?!\d+$) rejects input made only of digits, and the class then requires one or
     * more digits, CJK ideographs or ASCII letters: "abc12" matches, while "12345" and "ab_c" do
     * not.
     */
    public static final String NICKNAME_REGEX = "^(?!\\d+$)[\\d\\u4e00-\\u9fa5a-zA-Z]+$";
    /**
     * Matches one form feed, newline, carriage return or tab, and in Java regex \v matches any
     * vertical whitespace, so replaceAll with this pattern removes line breaks and tabs but keeps
     * ordinary spaces.
     */
    public static final String NON_PRINTING_CHAR_REGEX = "[\\f\\n\\r\\t\\v]";
    /**
     * Uses the same character set as NICKNAME_REGEX without the all-digit lookahead, so "12345"
     * matches here, while any space or punctuation makes the whole input fail.
     */
    public static final String NON_SPECIAL_CHAR_REGEX = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
    public static final int NOT_TURNED_ON_OFFICIAL_ACCOUNT = 1;
    public static final int NO_NEED_DOWNLOAD_AVATAR_MEDIA_TAG = 0;
    /**
     * The * quantifier allows zero digits, so String.matches accepts input with no characters;
     * only ASCII 0 to 9 are allowed, so "-5" and "1.5" fail.
     */
    public static final String NUMERIC_REGEX = "[0-9]*";
    /**
     * Same value as DAY but declared long, so products stay in long, e.g. 30 * ONE_DAY =
     * 2592000000, which would overflow as an int.
     */
    public static final long ONE_DAY = 86400000;
    public static final long ONE_SECOND = 1000;
    public static final String PACKAGE_NAME = "com.huawei.meetime";
    public static final String PERMISSION_GERNERAL = "com.huawei.meetime.GERNERAL";
    public static final String PERSONIFICATION_CARD_PATH_LABEL = "card_data";
    public static final String PG_USER_MODE = "huawei.intent.action.PG_USER_MODE";
    public static final String PG_USER_PERMISSION = "com.huawei.powergenie.receiverPermission";
    public static final int PHONE_NUMBER_BINDING = 2;
    public static final long PHOTO_VERSION_DEFAULT = 0L;
    public static final int PRIVACY_AGREE = 2;
    public static final int PRIVACY_DEFAULT = 0;
    public static final int PRIVACY_DISAGREE = 1;
    public static final long REGISTER_NEW_ACCOUNT_TIMEOUT = 30000;
    public static final int REQUEST_SUCESS = 200;
    /**
     * The signs follow View.canScrollVertically and canScrollHorizontally, where a negative
     * direction checks up or left and a positive one down or right.
     */
    public static final int SCROLL_BOTTOM = 1;
    public static final int SCROLL_LEFT = -1;
    public static final int SCROLL_RIGHT = 1;
    public static final int SCROLL_TOP = -1;
    public static final int SEC = 1000;
    /**
     * Dividing milliseconds by this double keeps fractional seconds, e.g. 1500 / SEC_DOUBLE = 1.5,
     * whereas 1500 / SEC gives 1.
     */
    public static final double SEC_DOUBLE = 1000.0d;
    /**
     * 604800000 = 7 * 86400000, and THREE_DAY 259200000 = 3 * 86400000; both are long.
     */
    public static final long SEVEN_DAY = 604800000;
    public static final String SMC_STRONG_ALARM_INTENT_CONTENT_AUDIO = "contentAudio";
    public static final String SMC_STRONG_ALARM_INTENT_CONTENT_IMAGE = "contentImage";
    public static final String SMC_STRONG_ALARM_INTENT_CONTENT_TEXT = "contentText";
    public static final String SMC_STRONG_ALARM_INTENT_GLOBAL_MSG_ID = "globalMsgId";
    public static final String SMC_STRONG_ALARM_INTENT_MSG_DATE = "msgDate";
    public static final String SMC_STRONG_ALARM_INTENT_MTS_FLAG = "isMtsFlag";
    public static final String SMC_STRONG_ALARM_INTENT_REPLY_FLAG = "replyFlag";
    public static final String SMC_STRONG_ALARM_INTENT_THREAD_ID = "threadId";
    public static final String SMC_STRONG_NOTIFICATION_ACTIVITY = "com.huawei.meetime.hismc.message.strongreminder.SmcStrongNotificationActivity";
    public static final String SPACE_STRING = " ";
    public static final String SP_BEIDOU_ACCOUNT_ID = "beidou_account_id";
    public static final String SP_BEIDOU_IS_NEED_SYNC = "beidou_is_need_sync";
    public static final String SP_BEIDOU_IS_USER_INPUT_USED = "beidou_is_user_input_used";
    public static final String SP_BEIDOU_LOCAL_PRIVACY_STATUS = "beidou_local_privacy_status";
    public static final String SP_BEIDOU_LOCAL_USE_STATUS = "beidou_local_use_status";
    public static final String SP_KEY_BEIDOU_ACCOUNT_SETTING_CONTACTS = "beidou_account_setting_contacts_";
    public static final String SP_KEY_BEIDOU_ACCOUNT_SETTING_LOCATION = "beidou_account_setting_location_";
    public static final String SP_KEY_BEIDOU_ACCOUNT_SETTING_MICROPHONE = "beidou_account_setting_microphone_";
    public static final String SP_KEY_BEIDOU_ACCOUNT_SETTING_RECEIVE_MSG = "beidou_account_setting_receive_msg_";
    public static final String SP_KEY_BEIDOU_ACCOUNT_SETTING_STORAGE = "beidou_account_setting_storage_";
    public static final String SP_KEY_BEIDOU_ACCOUNT_SHOW_RECEIVE_MSG_SWITCH = "beidou_account_sync_show_receive";
    public static final String SP_KEY_HI_CALL_CONTACT_SYNC_ENABLE = "HI_CALL_CONTACT_SYNC_ENABLE";
    public static final String SP_KEY_OFFICIAL_ACCOUNT_SETTING_MUTE_STATUS = "official_account_setting_mute_status_";
    public static final String SP_KEY_OFFICIAL_ACCOUNT_SETTING_USE_STATUS = "official_account_setting_use_status_";
    public static final String SP_KEY_SMC_CONTACTS_REMINDER = "smc_contacts_reminder";
    public static final String SP_KEY_SMC_CONTACTS_REMINDER_FIRST = "smc_contacts_reminder_first";
    public static final String SP_KEY_SMC_SERVICE_APPLY_DELAY_TIME = "smc_service_apply_delay_time";

    public static final String SP_KEY_SMC_SERVICE_APPLY_TIME = "smc_service_apply_time";
    public static final String SP_KEY_SMC_SERVICE_STATUS = "smc_service_status";
    public static final String SP_KEY_VOICE_SMC_SERVICE_STATUS = "voi_smc_service_status";
    public static final int SUPPORT_SINGLE_MULTI_LOGIN_CONFIG = 1;
    public static final String SYSTEM_NOTIFY = "SysNotify";
    public static final String SYSTEM_NOTIFY_INVITE = "SysNotifyInvite";
    public static final String TAG_STARTED_BY_MMS = "isMms";
    /**
     * Defined by reference to Constants.THEME_DIALOG_ALERT, so the theme name has a single source
     * of truth.
     */
    public static final String THEME_EMUI_DIALOG_ALERT = Constants.THEME_DIALOG_ALERT;
    public static final int THREAD_ITEM_ENTRY_TYPE_DEVICE = 2;
    public static final long THREE_DAY = 259200000;
    public static final int TIME_SECOND_TO_MILLS = 1000;
    public static final int TURN_ON_OFFICIAL_ACCOUNT = 0;
    public static final String UNDERSCORE = "_";
    /**
     * The constructor throws a literal with the same text rather than referencing this field, so
     * editing one leaves the other unchanged.
     */
    public static final String UNSUPPORTED_OPERATION_TIPS = "Unsupported Operation, pelase check your Code";
    public static final int UPPER_VALUE = 1;
    public static final int USER_INFO_ERROR_NOT_EXIST = 20404;
    public static final long USER_PROFILE_QUERY_TIMEOUT = 30000;
    public static final String USER_STORY_ACTIVITY = "com.huawei.moments.story.ui.UserStoryActivity";
    public static final int VALUE_NOT_EXIST_USE_STATUS = -1;
    public static final int VALUE_USE_STATUS_START = 1;
    public static final int VALUE_USE_STATUS_STOP = 0;
    public static final int VOIP_CALLLOG_ERROR_EMPTY_CALLTYPE = 453;
    public static final int VOIP_CALLLOG_ERROR_EMPTY_LOCALNUM = 451;
    public static final int VOIP_CALLLOG_ERROR_EMPTY_RECENUM = 452;
    public static final int VOIP_CONTACT_ERROR_CALL_NUMBER_PASSWORD = 404;
    public static final int VOIP_CONTACT_ERROR_EMPTY_ACCOUNTID = 409;
    public static final int VOIP_CONTACT_ERROR_LOCAL_MORE_PSTN = 405;
    public static final int VOIP_CONTACT_ERROR_LOCAL_MORE_VOIP = 407;
    public static final int VOIP_CONTACT_ERROR_NO_MATCHED = 411;
    public static final int VOIP_CONTACT_ERROR_PEER_MORE_PSTN = 406;
    public static final int VOIP_CONTACT_ERROR_PEER_MORE_VOIP = 408;
    public static final int VOIP_CONTACT_ERROR_QUERY_TYPE = 412;
    public static final int VOIP_CONTACT_ERROR_REPEAT_CALL_NUMBER = 420;
    public static final int VOIP_CONTACT_ERROR_REPEAT_DEVICEID = 401;
    public static final int VOIP_CONTACT_ERROR_REPEAT_NICKNAME = 402;
    public static final int VOIP_CONTACT_ERROR_RTC_SERVER = 403;
    public static final int VOIP_CONTACT_ERROR_UNNORMAL_NICKNAME = 410;
    public static final int VOIP_QRCODE_ERROR_EMPTY_ACCOUNTID = 413;
    public static final int VOIP_QRCODE_ERROR_EMPTY_DEVICEID = 414;
    public static final int VOIP_QRCODE_ERROR_EMPTY_UID = 415;
    public static final int VOIP_QRCODE_ERROR_EXPIRE = 416;
    /**
     * As a compile-time true constant, branches guarded by it in other classes are fixed when
     * those classes compile, so flipping it requires rebuilding them.
     */
    public static final boolean IS_DEBUG_CAAS_QUALITY = true;

    /**
     * Throwing here means even reflective construction with setAccessible fails, so the class can
     * only be used through its static members.
     */
    private ConstUtils() {
        throw new UnsupportedOperationException("Unsupported Operation, pelase check your Code");
    }

    /**
     * Constants are declared from smallest to largest, so ordinal() runs 0 to 3 and compareTo
     * follows size; inserting or reordering constants changes those ordinals for any code that
     * depends on them.
     */
    public enum MemoryUnit {
        BYTE,
        KB,
        MB,
        GB
    }
}
