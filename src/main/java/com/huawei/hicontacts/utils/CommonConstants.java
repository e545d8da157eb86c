/*
 * Holds the shared keys, MIME types, column names, intent actions, component names and numeric
 * codes for the contacts, dialer and call-log screens, plus a few values fixed from device system
 * properties. Most members are compile-time constants that callers read directly. The nested
 * interfaces and classes group keys for intent extras, actions, provider URIs and columns, account
 * types and call-log columns. Three static fields query system properties once, during class
 * initialization, so a later property change is not seen in a running process. The only mutable
 * state is the simplified-mode flag, a static field written by setSimplifiedModeEnabled and read
 * by isSimplifiedModeEnabled.
 */
package com.huawei.hicontacts.utils;

import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;

import com.huawei.contacts.standardlib.util.NewHonorUtils;
import com.huawei.hicontacts.R;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

/**
 * Cannot be instantiated because of the private constructor below, so every member is reached
 * statically, with grouped names such as CommonConstants.Extras.EXTRA_GROUP_ID.
 */
public class CommonConstants {
    /**
     * Class name that pairs with BLUETOOTH_COMPONENT_PACKAGE further down; an explicit Android
     * component needs both the package and the class name.
     */
    public static final String BLUETOOTH_COMPONENT_ACTIVITY = "com.huawei.bluetooth.BluetoothPbapDevices";
    public static final String CAMCARD_PHOTO_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.huawei.camcard.photo";
    /**
     * The three CHOOSE_SUB actions are distinct strings, and intent filters match actions exactly,
     * so one cannot stand in for another.
     */
    public static final String CHOOSE_SUB_ACTION_HUAWEI =
            "com.android.contacts.action.CHOOSE_SUB_HUAWEI";
    public static final String CHOOSE_SUB_ACTION_INNER =
            "com.android.contacts.action.CHOOSE_SUB_INNER";
    public static final String CHOOSE_SUB_ACTION = "com.android.contacts.action.CHOOSE_SUB";
    public static final String NOTIFICATION_MIMETYPE =
            "vnd.android.huawei.cursor.item/notification_tone";

    public static final String NOTIFICATION_TONE_COLUMN = "notification_tone";
    public static final String RAW_CONTACT_HW_ACCOUNT_ID = "raw_contact_hw_account_id";
    public static final String RAW_CONTACT_MEETIME_NICK_NAME = "raw_contact_meetime_nick_name";
    public static final String RAW_CONTACT_CUSTOM_RINGTONE = "raw_contact_custom_ringtone";
    public static final String CAPABILITY_MIMETYPE = "capability";
    /** IS IP Call * */
    public static final String IP_CALL = "ro.config.hw_support_ipcall";
    /*IS_MERGE_FEATURE_ENABLED*/
    public static final boolean IS_MERGE_FEATURE_ENABLED = true;
    /**
     * Read once from a system property when the class is initialized; it falls back to false when
     * the property is unset, and later property changes are not picked up until the process
     * restarts.
     */
    public static final boolean IS_RO_CONFIG_HW_DSDA = SystemPropertiesApi.create()
            .getBoolean(com.huawei.meetime.vendor.constant.Constants.IS_RO_CONFIG_HW_DSDA_KEY, false);

    /**
     * Same string as HAPIntents.HAP_ACTION_MULTI_PICK, so an intent built with either constant
     * carries the same action.
     */
    public static final String KEY_LAUNCH_MULTISELECT = "com.huawei.community.action.MULTIPLE_PICK";
    public static final String KEY_LAUNCH_MULTISELECT_FOR_SHARE =
            "com.huawei.community.action.MULTIPLE_PICK_FOR_SHARE";

    public static final String FLAG_SAVE_INSTANCE_STATE_MANUALLY =
            "save_instance_state_manually";
    /**
     * Both this field and the next hold the identical key, so an extra written under one name is
     * read back under the other.
     */
    public static final String PRIMARY_MEETIEM_CONTACT = "primary_meetime_contact";
    public static final String PRIMARY_MEETIME_CONTACT = "primary_meetime_contact";
    /*EXTRA_CONTACT_WITH_PHOTO*/
    public static final String EXTRA_CONTACT_WITH_PHOTO = "EXTRA_CONTACT_WITH_PHOTO";
    public static final String EXTRA_FROM_CONTACT_LIST = "EXTRA_FROM_CONTACT_LIST";
    public static final String EXTRA_LIST_TO_DETAIL_URI = "EXTRA_LIST_TO_DETAIL_URI";
    public static final String EXTRA_SUBTITLE_CONTACT = "EXTRA_SUBTITLE_CONTACT";
    public static final String EXTRAS_IS_PROFILE = "has_profile";

    /**
     * Chosen once at class load. When NewHonorUtils.isNewHonorProduct() returns true, the first
     * literal is used. Otherwise the name comes from the "ro.packagename.contacts" property, or
     * "com.android.contacts" if that property is unset. Read it through getHwContactsPackageName.
     */
    private static final String HW_CONTACTS_PACKAGE_NAME = NewHonorUtils.isNewHonorProduct()
            ? "com.hihonor.contacts" : SystemPropertiesApi.create()
            .get("ro.packagename.contacts", "com.android.contacts");
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    public static final String IS_HIDE_BACK_ICON = "IS_HIDE_BACK_ICON";
    public static final String WIFI_COMPONENT_PACKAGE = "com.huawei.android.wfdft";
    public static final String BLUETOOTH_COMPONENT_PACKAGE = "com.huawei.bluetooth";
    public static final String MEETIME_RECOMMEND_PRI_DEV_ABILITY = "pri_dev_ability";
    public static final String MEETIME_RECOMMEND_DEV_COMID = "dev_comID";
    public static final String MEETIME_DEFAULT_NUMBER = "meetime_default_number";
    public static final String MEETIME_GENDER = "meetime_gender";
    public static final String MEETIME_PHOTO_THUMB_URI = "meetime_photo_thumb_uri";
    public static final String HW_ACCOUNT_ID = "hw_account_id";
    public static final String USER_ACCOUNT_CLASS_NAME =
            "com.huawei.meetime.login.HiCallAccountSettingsActivity";
    public static final String COMPONENT_CALLLOG_LAUNCHER =
            "com.android.contacts.CalllogLauncher";
    public static final String COMPONENT_FAVORITES_LAUNCHER =
            "com.android.contacts.FavoritesLauncher";
    public static final String COMPONENT_PEOPLE_ACTIVITY =
            "com.android.contacts.activities.PeopleActivity";
    public static final String COMPONENT_DIALER_LAUNCHER =
            "com.android.contacts.activities.DialtactsActivity";
    public static final String COMPONENT_CALLLOG_ACTIVITY =
            "com.android.contacts.activities.CallLogActivity";
    public static final String CONTACTS_CALL_LOG_CLASS_NAME =
            "com.android.contacts.activities.CallLogActivity";
    public static final String CONTACTS_SELECTION_CLASS_NAME =
            "com.android.contacts.activities.ContactSelectionActivity";
    public static final String CONTACT_EDITOR_CLASS_NAME =
            "com.android.contacts.activities.ContactEditorActivity";
    public static final String PHONE_LOOKUP_PROPERTY = com.huawei.meetime.vendor.constant.Constants.PHONE_LOOKUP_PROPERTY;
    /**
     * The property key it reads is declared just above it, so the key is already set when this
     * initializer runs. It defaults to true when the property is absent.
     */
    public static final boolean IS_HW_CUSTOM_NUMBER_MATCHING_ENABLED = SystemPropertiesApi.create()
            .getBoolean(CommonConstants.PHONE_LOOKUP_PROPERTY, true);
    public static final String CONTACT_DETAIL_CLASS_NAME =
            "com.huawei.hicontacts.activities.ContactDetailActivity";
    public static final String DEVICE_DETAIL_CLASS_NAME =
            "com.huawei.hicontacts.meetime.detail.DeviceDetailActivity";
    public static final String INTENT_KEY_IS_FROM_DIALPAD = "intent_key_is_from_contacts_dialpad";
    public static final String INTENT_KEY_IS_FROM_DETAIL = "isFromDetailActivity";
    public static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";
    public static final String EXTRA_URI_CONTACT_ID = "EXTRA_URI_CONTACT_ID";
    public static final String PICK_CONTACT_PHOTO = "PICK_CONTACT_PHOTO";
    // whether it is disassistant
    public static final String EXTRA_IS_DIAL_ASSISTANT_ENABLE = "extra_is_dial_assistant_enable";
    /**
     * Two separate preference file names, so data kept under one is not visible through the other.
     */
    public static final String CUSTOM_RINGTONE_PREFS_NAME = "com.android.contacts.custom_ringtone";
    public static final String CUSTOM_RINGTONE_EMUI_2_PREFS_NAME = "com.android.contacts.custom_ringtone_emui_2.0";
    public static final String CUSTOM_MADE_DURATION_SHOW_NOTICE_ID = "custom_made_duration_show_notice_id";

    public static final String USER_STORY_CLASS_NAME = "com.huawei.moments.story.ui.UserStoryActivity";

    /**
     * The delete-action codes are strings, not ints, and they are not contiguous (for example 6 is
     * followed by 9, then 11 and 13). Compare them with equals and never derive one from another
     * by arithmetic.
     */
    public static final String DELETE_ACTION_KEY = "action";
    public static final String DELETE_ACTION_VALUE_DETAIL_MENU = "1";
    public static final String DELETE_ACTION_VALUE_LONG_PRESS = "2";
    public static final String DELETE_ACTION_VALUE_ITEM_MISSING = "3";
    public static final String DELETE_ACTION_VALUE_BATCH = "4";
    public static final String DELETE_ACTION_VALUE_CAMCARD = "5";
    public static final String DELETE_ACTION_VALUE_DUPLICATE = "6";
    public static final String DELETE_ACTION_VALUE_PRIVACY_EXCHANGE = "9";
    public static final String DELETE_ACTION_VALUE_SIM = "11";
    public static final String DELETE_ACTION_HICLOUD_ACCOUNT_LOGOFF = "13";

    public static final String DISPLAY_RATE = "display_rate";
    public static final String EVENT_MIMETYPE = "vnd.android.cursor.item/contact_event";
    public static final String EXCLUDE_SIM = "EXCLUDE_SIM";
    public static final String EXCLUDE_SIM1 = "EXCLUDE_SIM1";
    public static final String EXCLUDE_SIM2 = "EXCLUDE_SIM2";
    public static final String GROUP_COLUMNS_RINGTONE = "ringtone";
    public static final String GROUP_COLUMNS_UPDATE_TIME = "ringtone_updated_timestamp";
    public static final String HUAWEI_ACTION_ACCOUNT_SYNC = "android.settings.SYNC_SETTINGS_EMUI";
    public static final int INITIAL_LOCATION_OF_HWTOOLBAR = 0;
    public static final String KEY_FROM_CAMCARD = "key_from_camcard";
    /**
     * Upper bound held as a plain int; a caller comparing a count against it decides for itself
     * whether 3 itself is allowed.
     */
    public static final int MAX_ACCOUNT_COUNT = 3;
    /**
     * Matches an optional prefix of "+86", "0086" or "86", then one character from the class, then
     * "00", then exactly seven digits. For example, "4001234567" and "+868001234567" match, while
     * "4001234" fails because it has too few trailing digits. The ^ and $ anchors require the
     * whole string to match.
     */
    public static final String NUMBER_MATCH = "^((\\+86)|(0086)|(86))?[4,8]00\\d{7}$";
    public static final String PHONE = "phone";

    /**
     * These pseudo types are short tokens, not the full vnd.android.cursor.item strings listed
     * below, so they cannot be compared directly with a mimetype column value.
     */
    public static final String PSEUDO_MIMETYPE_EMERGENCY = "emergency";
    public static final String PSEUDO_MIMETYPE_HWSNS = "hwsns";
    public static final String PSEUDO_MIMETYPE_QQ = "qq";
    public static final String PSEUDO_MIMETYPE_SKYPE = "skype";
    public static final String PSEUDO_MIMETYPE_TIM = "tim";
    public static final String PSEUDO_MIMETYPE_WECHAT = "wechat";
    public static final String PSEUDO_MIMETYPE_WHATSAPP = "whatsapp";

    public static final int REJECT_EXTERNALLY_TYPE = 304;
    public static final int REJECT_TYPE = 5;
    /**
     * Three distinct consecutive request codes, so results from separate requests can be told
     * apart.
     */
    public static final int REQ_ID_RINGTONE_ONE = 1000;
    public static final int REQ_ID_RINGTONE_TWO = 1001;
    public static final int REQ_ID_SELECT_GROUP = 1002;
    /**
     * Names the generic data1 column, the same string as ExtendedCallLogTable.DATA1.
     */
    public static final String RINGTONE_DATA_COLUMN = "data1";
    public static final String RINGTONE_IS_FOLLOW_SYSTEM = "is_follow_ringtone";
    public static final String RINGTONE_MIMETYPE = "vnd.android.huawei.cursor.item/ringtone";
    public static final String SEARCH_DATA_ID = "data_id";
    /**
     * A compile-time false, so any code guarded by it does not run as the value stands.
     */
    public static final boolean SHOULD_SHOW_PROFILE_IN_CONTACT_LIST = false;
    public static final String SHOW_GROUP_TAB = "show_group_tab";
    /**
     * Negative sentinel photo ids. SIM_CONTACT_PHOTO_ID repeats the SIM 1 value of -2, so a check
     * against -2 cannot tell "SIM" from "SIM 1".
     */
    public static final long SIM_1_CONTACT_PHOTO_ID = -2L;
    public static final long SIM_2_CONTACT_PHOTO_ID = -3L;
    public static final long SIM_CONTACT_PHOTO_ID = -2L;
    /** Size limit in bytes (100 MB) */
    public static final int TOO_BIG_SIZE = 104857600;
    /**
     * Holds the single Unicode character U+2606, the outline star.
     */
    public static final String WHITE_STAR = "\u2606";
    public static final String YELLOWPAGE_AUTHORITY = "com.android.contacts.app";

    public static final String HWSNS_ACCOUNT_TYPE = "com.huawei.hwid";
    public static final String HWSNS_PROFILE_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.huawei.sns.card";
    public static final String HWSNS_CHAT_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.huawei.sns.chat";

    /**
     * Each third-party block pairs an account type, which names the source of a raw contact, with
     * the mimetypes of the data rows that source writes.
     */
    public static final String WHATSAPP_ACCOUNT_TYPE = "com.whatsapp";
    public static final String WHATSAPP_PROFILE_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.whatsapp.profile";
    public static final String WHATSAPP_VOIP_CALL_PROFILE_MIMETYPE = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";

    public static final String SKYPE_ACCOUNT_TYPE = "com.skype.contacts.sync";
    public static final String SKYPE_SKYPECALL_MIMETYPE =
            "vnd.android.cursor.item/com.skype.android.skypecall.action";
    public static final String SKYPE_VIDEOCALL_MIMETYPE =
            "vnd.android.cursor.item/com.skype.android.videocall.action";
    public static final String SKYPE_CHAT_MIMETYPE =
            "vnd.android.cursor.item/com.skype.android.chat.action";

    public static final String QQ_ACCOUNT_TYPE = "com.tencent.qq.account";
    public static final String QQ_ACCOUNT_TYPE2 = "com.tencent.mobileqq.account";

    /**
     * The two voice-call mimetypes differ only by the ".profile" suffix, so an exact string
     * comparison treats them as different types.
     */
    public static final String QQ_VOICECALL_PROFILE_MIMITYPE2 = "vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile";
    public static final String QQ_VOICECALL_PROFILE_MIMITYPE = "vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall";

    public static final String WECHAT_ACCOUNT_TYPE = "com.tencent.mm.account";
    public static final String WECHAT_SNS_TIMELINE_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.tencent.mm.plugin.sns.timeline";
    public static final String WECHAT_CHATTING_PROFILE_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.profile";
    public static final String WECHAT_CHATTING_VOIP_VIDEO_PROFILE_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.tencent.mm.chatting.voip.video";

    public static final String TIM_ACCOUNT_TYPE = "com.tencent.tim.account";
    /**
     * Same string as QQ_VOICECALL_PROFILE_MIMITYPE2, so a data row with this mimetype cannot be
     * attributed to one account by mimetype alone; its account type is needed too.
     */
    public static final String TIM_VOIP_CALL_PROFILE_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.tencent.mobileqq.voicecall.profile";

    public static final String VIBER_VOIP_NUMBER_MESSAGE_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message";
    public static final String VIBER_VOIP_NUMBER_CALL_MIMETYPE =
            "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call";

    /**
     * Process-wide and kept only in memory. It is false until setSimplifiedModeEnabled is called,
     * and it starts false again in each new process.
     */
    private static boolean sIsSimplifiedMode;

    /**
     * Private so the holder cannot be created; every member is static.
     */
    private CommonConstants() {}

    /**
     * Interface fields are implicitly public, static and final, so these keys behave like the
     * constants in the outer class.
     */
    public interface Extras {
        String EXTRA_RESOURCE_ID = "resId";
        String EXTRA_RESULT_BACK_REQUIRED = "result_required_back";
        String EXTRA_ADD_EMAIL = "com.huawei.community.action.ADD_EMAIL";

        /**
         * Multiple Pick Action / Intent keys/value
         */
        String EXTRA_HAP_PICK_EXPECT_INTEGER_LIST = "com.huawei.community.action.EXPECT_INTEGER_LIST";


        // export contacts to sim card.
        String EXTRA_EXPORT_TO_SIM = "export_to_sim";
        /**
         * Account type, name and data set together identify one account, so a receiver needs all
         * three extras to pick the same account.
         */
        String EXTRA_ACCOUNT_TYPE = "extra_account_type";
        String EXTRA_ACCOUNT_NAME = "extra_account_name";
        String EXTRA_ACCOUNT_DATA_SET = "extra_account_data_set";
        String EXTRA_GROUP_ID = "extra_group_id";
        String EXTRA_GROUP_URI = "extra_group_uri";
        String IS_NO_COMPANY_GROUP = "is_no_company_group";
        /**
         * These two keys carry lists of raw contact ids, one for selected members and one for
         * removed members, so added and removed ids travel in separate extras.
         */
        String EXTRA_SELECTED_MEM_RAW_CONTACT_IDS =
                "selected_members_raw_contact_ids";
        String EXTRA_REM_MEM_RAW_CONTACT_IDS =
                "removed_members_raw_contact_ids";
        String EXTRA_CONTACT_ID = "ContactId";
        String EMAIL = "email";

    }

    /**
     * Same implicit public static final rule as Extras.
     */
    public interface Actions {
        String ACTION_TOUCH_DIALER = "com.android.phone.action.TOUCH_DIALER";
        String ACTION_RECENT_CALLS = "com.android.phone.action.RECENT_CALLS";
    }

    // HAP Action / Intent keys/value
    public interface HAPIntents {
        /**
         * Unlike the huawei.intent.action.HAP_ entries below, this and the last three entries use
         * other name forms, so they cannot be found by that shared prefix.
         */
        String ACTION_LOCK_SCREEN_MISSEDCALL = "com.huawei.android.intent.action.CALL";

        // Used in HAP intents
        String HAP_ACTION_PICK_CONTACTS_FOR_SHARE = "huawei.intent.action.HAP_PICK_CONTACTS_FOR_SHARE";
        String HAP_ACTION_ADD_MUTIPLE_FAVORITES = "huawei.intent.action.HAP_ADD_FAVORITES";
        String HAP_ACTION_REMOVE_MULTIPLE_FAVORITES = "huawei.intent.action.HAP_REMOVE_FAVORITES";
        String HAP_ACTION_SEND_GROUP_MESSAGE = "huawei.intent.action.HAP_SEND_GROUP_MESSAGE";
        String HAP_ACTION_SEND_GROUP_MAIL = "huawei.intent.action.HAP_SEND_GROUP_MAIL";
        String HAP_ACTION_ADD_MULTIPLE_GROUP_MEMBERS = "huawei.intent.action.HAP_ADD_GROUP_MEMBERS";
        String HAP_ACTION_REMOVE_MULTIPLE_GROUP_MEMBERS = "huawei.intent.action.HAP_REMOVE_GROUP_MEMBERS";
        String HAP_ACTION_SHARE_MULTIPLE_CONTACTS = "huawei.intent.action.HAP_SHARE_CONTACTS";
        String HAP_ACTION_COPY_MULTIPLE_TO_ACCOUNT = "huawei.intent.action.HAP_COPY_TO_ACCOUNT";
        String HAP_ACTION_COPY_MULTIPLE_FROM_SIM = "huawei.intent.action.HAP_COPY_FROM_SIM";
        String HAP_ACTION_DELETE_MULTIPLE_CONTACTS = "huawei.intent.action.HAP_DELETE_CONTACTS";
        String HAP_ACTION_DELETE_MULTIPLE_GROUPS = "com.huawei.android.groups.multiple.delete";
        String HAP_ACTION_LIST_CONTACTS = "com.android.contacts.action.LIST_CONTACTS";
        String HAP_ACTION_MULTI_PICK = "com.huawei.community.action.MULTIPLE_PICK";
        String HAP_ACTION_EXPORT_CONTACTS = "huawei.intent.action.HAP_EXPORT_CONTACTS";
        String HAP_ACTION_ADD_COMPANY_MEMBERS = "huawei.intent.action.HAP_ADD_COMPANY_MEMBERS";

    }

    public static final class DatabaseConstants {
        public static final Uri DATA_USAGE_DELETE_URI = Uri.withAppendedPath(
                ContactsContract.AUTHORITY_URI, "contacts/delete_usage");

        public static final String STATUS_UPDATE_MIMETYPE =
                "vnd.android.huawei.cursor.item/status_update";
        public static final String MESSAGE_PLUS_MIMETYPE = "vnd.android.cursor.item/himessage";
        public static final String PHOTO_DEFAULT =
                "vnd.android.cursor.item/photo_default";
        public static final String REMOVE_DUPLICATE = "remove_duplicate_entries";
        public static final String RCSE_MIMETYPE = "vnd.android.cursor.item/rcs";
        /**
         * Column and parameter names used in queries against the contacts provider.
         */
        public static final String DATA_GROUP_BY_PARAM_KEY = "group_by";
        public static final String MIMETYPE_COUNT_COLUMN = "mimetype_count";
        public static final String DISTINC_CONTACTS_COUNT = "count_distinct_contact";
        public static final String PHONE_MAIL_RCSE_MSGPLUS_MIMETYPE =
                "vnd.android.cursor.item/phone_mail_rcse_msgplus";
        public static final String PHONE_RCSE_MSGPLUS_MIMETYPE =
                "vnd.android.cursor.item/phone_rcse_msgplus";
        public static final Uri DUPLICATE_CONTACTS = Uri.withAppendedPath(
                ContactsContract.AUTHORITY_URI, "duplicate_contacts");
        public static final Uri RAW_CONTACTS_MIMETYPE_COUNT_URI = Uri.withAppendedPath(
                ContactsContract.AUTHORITY_URI, "raw_contacts/mimetypes/count");
    }

    public static final class PreDefinedConfigurations {
        public static final String CLEAR_CALL_LOG = "clear_call_log_entries";
        public static final String EMERGENCY_NUMBER = "emergency_numbers";
    }

    /**
     * Account type strings that are compared exactly. The two prefix fields are meant for prefix
     * matching, so any type starting with them matches.
     */
    public static final class HuaweiAccounts {
        public static final String HUAWEI_SNS_ACCOUNT_PREFIX = "com.huawei.android";
        public static final String SIM_ACCOUNT_TYPE = "com.android.huawei.sim";
        public static final String PHONE_ACCOUNT_NAME = "Phone";
        public static final String PHONE_ACCOUNT_TYPE = "com.android.huawei.phone";
        public static final String PHONE_ACCOUNT_TYPE_HIHONOR = "com.android.hihonor.phone";
        public static final String MESSAGE_PLUS_ACCOUNT_TYPE = "com.huawei.himessage";
        /*Value used to match with second sim account type */
        public static final String SECOND_SIM_ACCOUNT_TYPE = "com.android.huawei.secondsim";
        public static final String HUAWEI_RCSE_ACCOUNT_PREFIX = "com.huawei.rcse";
    }

    /**
     * Column names and values for extra call-log columns beyond the platform CallLog.Calls set.
     */
    public static final class ExtendedCallLogTable {
        public static final String IS_PRIMARY = "is_primary";

        public static final String HD_TYPE = "call_type";

        public static final String SUBJECT = "subject";
        public static final String PICTURE = "picture";
        public static final String SERVICE_ALIAS_NAME = "alias_name";

        /* meetime */
        public static final String MEETIME_CALL_TYPE = "meetime_call_type";
        public static final String IS_CLOUD_MARK = "is_cloud_mark";
        public static final String HICALL_AGGREGATION_ID = "hicall_aggregation_id";
        public static final String MARK_TYPE = "mark_type";
        public static final String MARK_CONTENT = "mark_content";
        public static final String MARK_COUNT = "mark_count";
        public static final String HICALL_DEVICECOM_ID = "hicall_device_com_id";
        public static final String THIRD_PARTY_MEETIME_EXTRA_INFO = "meetime_ext_info";
        public static final String RCS_CALL_START_TIME = "rcs_call_start_time";
        public static final String RING_TIMES = "ring_times";

        public static final String ROOM_ID = "room_id";
        public static final String PARTICIPANTS_DIGEST = "participants_digest";
        public static final String PARTICIPANTS_NAME = "participants_name";
        public static final String IS_ROOM_VALID = "is_room_valid";
        /**
         * Integer values for the columns named above: a ring count of 1 when none is recorded, and
         * 1 or 0 for IS_ROOM_VALID.
         */
        public static final int DEFAULT_RING_TIMES_VALUE = 1;
        public static final int ROOM_VALID = 1;
        public static final int ROOM_NOT_VALID = 0;
        public static final String GLOBAL_GROUP_ID = "global_group_id";
        public static final String GLOBAL_GROUP_NAME = "global_group_name";

        public static final String POST_CALL_TEXT = "post_call_text";
        public static final String POST_CALL_VOICE = "post_call_voice";

        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        /**
         * Generic data1 to data5 column names, spelled the same as the platform's generic data
         * columns.
         */
        public static final String DATA1 = "data1";
        public static final String DATA2 = "data2";
        public static final String DATA3 = "data3";
        public static final String DATA4 = "data4";
        public static final String DATA5 = "data5";

        /**
         * Integer values for MEETIME_CALL_TYPE comparisons; 1 and 2 are the only values defined
         * here.
         */
        public static final int BOTH_MEETIME_AND_NATIVE_SHOW = 2;
        public static final int ONLY_MEETIME_SHOW = 1;
    }

    /**
     * Reads a boolean resource, so the answer can vary with the resource qualifiers of the given
     * context's configuration. The context must not be null because its resources are
     * dereferenced.
     */
    public static boolean isOnlySyncMyContactsEnabled(@NonNull Context context) {
        return context.getResources().getBoolean(R.bool.config_only_sync_mycontacts_enabled);
    }

    /**
     * if simplify mode is enabled
     *
     * @return return true if simplify mode enabled
     */
    public static boolean isSimplifiedModeEnabled() {
        // Returns whatever was last set in this process, or false if nothing was set.
        return sIsSimplifiedMode;
    }

    /**
     * Set simplify mode state
     *
     * @param enabled true if simplify mode enabled
     */
    public static void setSimplifiedModeEnabled(boolean enabled) {
        // Takes effect at once for every later caller in the process; nothing is saved, so the
        // value is lost when the process ends.
        CommonConstants.sIsSimplifiedMode = enabled;
    }

    /**
     * Returns the name fixed when the class loaded; it does not query the property again.
     */
    public static String getHwContactsPackageName() {
        return HW_CONTACTS_PACKAGE_NAME;
    }

    /**
     * Returns a fixed literal that does not depend on device properties.
     */
    public static String getMeeTimePackageName() {
        return MEETIME_PACKAGE_NAME;
    }
}
