/*
 * Collects the string keys, limits and codes shared by the stranger-contact features; the class
 * holds only static final values and has no behaviour.
 */
package com.huawei.hicontacts.stranger;

public class StrangerContactConstants {
    public static final String REQUEST_DMQ = "request_dmq";
    /**
     * Per-request caps are three for general contacts and three for exchanged contacts, one for
     * SIM contacts, and separate SIM values of 1 and 2 below for the add-number-record off and on
     * cases.
     */
    public static final int MAX_CONTACT_PER_REQUEST = 3;
    public static final int MAX_EXCHANGE_CONTACT_PER_REQUEST = 3;
    public static final int MAX_SIM_CONTACT_PER_REQUEST = 1;
    public static final int MAX_SIM_CONTACT_ANR_DISABLED = 1;
    //anr means add number record
    public static final int MAX_SIM_CONTACT_ANR_ENABLED = 2;
    public static final String PHONE_NUMBER = "phone_number";
    public static final String PHONE_NUMBER_LIST = "phone_number_list";
    public static final String BACKGROUND_COLOR = "background_color";
    /**
     * The constant is named PHOTO_ID but its key string is photo_uri, so searches for stored
     * values should use the string.
     */
    public static final String PHOTO_ID = "photo_uri";
    public static final String BACKGROUND_INDEX = "background_index";
    public static final String RAW_CONTACT_ID = "raw_contact_id";
    public static final String DISPLAY_NAME = "contact_display_name";
    public static final String GROUP_NAME = "group_name";
    public static final String NICK_NAME_IN_GROUP = "nick_name_in_group";
    public static final String IS_HAS_BIG_PHOTO = "is_has_big_photo";
    public static final String IS_SAVED_CONTACT = "is_saved_contact";
    public static final String IS_NAME_CONTACT = "is_name_contact";
    public static final String IS_FRIEND_CONTACT = "is_friend_contact";
    /**
     * Matches the Android contacts MIME type for phone number data rows.
     */
    public static final String PHONE_MIME_TYPE = "vnd.android.cursor.item/phone_v2";
    public static final String DEFAULT_NUMBER = "default_number";
    /**
     * Name and type of the local phone account; ACCOUNT_TYPE_HIHONOR is a second account type
     * string kept alongside it.
     */
    public static final String ACCOUNT_NAME = "Phone";
    public static final String ACCOUNT_TYPE = "com.android.huawei.phone";
    public static final String ACCOUNT_TYPE_HIHONOR = "com.android.hihonor.phone";
    /**
     * PHONE_NUMBER_INVITE and PHONE_NUMBER_ANSWER are upper-case, unlike the lower-case keys
     * around them, and ApplyIdGenerator compares message event types against these same literals.
     */
    public static final String PHONE_NUMBER_INVITE = "PHONE_NUMBER_INVITE";
    public static final String PHONE_NUMBER_REQUEST = "phone_number_request";
    public static final String STRANGER_CONTACT_ACTIVITY
            = "com.huawei.hicontacts.stranger.settings.StrangerContactSettingsActivity";
    public static final String PHONE_NUMBER_ANSWER = "PHONE_NUMBER_ANSWER";
    public static final String DEV_COMM_ID = "dev_comm_id";
    public static final String IS_FROM_MPC = "from_mpc";
    public static final String IS_NEW_CONTACT = "is_new_contact";
    public static final String IS_FRIEND_REQUEST = "is_friend_request";
    public static final String IS_FROM_REQUEST = "is_stranger_from_request";
    /**
     * Gender codes use -1 for unknown, 0 for male and 1 for female.
     */
    public static final int GENDER_UNKNOWN = -1;
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;
    public static final String IS_FROM_CHAT = "is_stranger";
    public static final String IS_FROM_GROUP = "from_group";
    public static final String IS_BLACK = "is_black";
    public static final String WHERE_IS_FROM = "where_is_from";
    /**
     * In the apply and answer type codes, 3 marks a request, while answers use 1 for approve and 2
     * for reply.
     */
    public static final int APPLY_TYPE_REQUEST = 3;
    public static final int ANSWER_TYPE_APPROVE = 1;
    public static final int ANSWER_TYPE_REPLY = 2;
    public static final String ACCOUNT_ID = "account_id";
    public static final String APPLY_ID = "apply_id";
    public static final String TO_ACCOUNT_ID = "to_account_id";
    public static final String IS_NORMAL_CONTACT = "is_normal_contact";
    public static final String IS_PROFILE = "is_profile";
    public static final String DYNAMIC_ACTIVITY
            = "com.huawei.moments.story.ui.UserSelfDynamicListActivity";
    /**
     * Shares the value 200 with APPLY_ANSWER_SUCCESS, so the two cannot be told apart by value
     * alone.
     */
    public static final int START_STRANGER_SETTING = 200;
    public static final String HIDE_MY_POST = "hide_my_post";
    public static final String HIDE_OTHERS_POST = "hide_others_post";
    public static final String APPLY_CONFIG_INFO = "apply_config_info";
    public static final int APPLY_ANSWER_SUCCESS = 200;
    public static final String SHOW_NOT_SUPPORT_HICALL = "show_not_support_hicall";
    public static final String IS_AVATAR_FROM_CLOUD = "is_avatar_from_cloud";
    /**
     * Integer version number for the apply config; ApplyConfigInfo carries a versionCode field of
     * the same type.
     */
    public static final int APPLY_CONFIG_VERSION = 1;
    public static final String APPLY_MSG = "apply_msg";
    public static final String HICALL_DISCOVERY_NAME = "hicall_discovery_name";
    public static final String POST_CHANGED = "post_changed";
    public static final String IS_FROM_RECOMMENDATION = "from_recommendation";
    /**
     * Four distinct hide-post states numbered 1 to 4: hide my posts, hide their posts, the general
     * hide state and the disabled state.
     */
    public static final int STATE_ENABLE_HIDE_MY_POST = 1;
    public static final int STATE_ENABLE_HIDE_THEM_POST = 2;
    public static final int STATE_ENABLE_HIDE_POST = 3;
    public static final int STATE_DISABLE_HIDE_POST = 4;
    public static final String HAS_PROFILE = "has_profile";
    public static final int DEFAULT_COUNT = 1;
}
