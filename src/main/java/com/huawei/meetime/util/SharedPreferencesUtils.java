/*
 * Persists the app's settings and flags in one private SharedPreferences file in device-protected
 * storage, which can be read before the first unlock. Most methods are null-checked getters or
 * setters for one key, and each returns a fixed default when the context is null. Both
 * getSharedPreferences and getSp open that same file, while string puts and removals go through
 * SharedPreferencesUtilsHelper. Static fields cache the privacy status, country ISO, device
 * communication ID, phone number and clone state. Privacy changes also start or stop
 * AppStateManager and queue background writes to the privacy provider, the history table and the
 * region protocol.
 */
package com.huawei.meetime.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.OperationCanceledException;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AccountUserCache;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.hicall.ICaasCallService;
import com.huawei.meetime.login.HiCallCloudCapabilityTracker;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.provider.CaasHiCallStatusProvider;
import com.huawei.meetime.story.StorySyncItem;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Static-only holder; the private constructor blocks instances. The public key constants can be
 * passed to the generic getBoolean, getInt, getString, put and remove methods to reach the same
 * entries the named accessors use.
 */
public class SharedPreferencesUtils {
    public static final String APP_VERSION_CODE = "version_code";
    private static final String BEIDOU_MSG_VERSION_COMPATIBILITY = "beidou_msg_version_compatibility_handle";
    public static final String CACHED_PUSH_PUHONE_NUMBERS = "cached_phone_numbers";
    private static final String CLONE_AUTO_REGISTER_STATE = "clone_auto_register_state";
    private static final int DEFAULT_BIND_NUMBER_COUNT = 1;
    private static final String DEFAULT_PRIVACY_INFO_JSON = "{\"privacySwitch\": 10}";
    /**
     * Sentinel -1 that saveUserEnterGuidancePageFlag writes back as the kicked-out type. It
     * matches the default that getKickoutCurDevice returns when nothing is stored, so after the
     * reset the type reads as if it had never been set.
     */
    public static final int DEFAULT_VALUE = -1;
    private static final String DISABLE = "0";
    private static final String ENABLE = "1";
    public static final int EXTENDED_TRS_CONFIG_COMPLETED_CURRENT_VER = 1;
    public static final String HAS_CONTACTS_TO_QUERY = "has_contacts_to_query";
    private static final String HAS_SYNC_HI_CALL_ENABLE_STATE = "has_sync_hi_call_enable_state";
    public static final String HICALL_AUTO_LOGIN_SUCCESS = "hicall_auto_login_success";
    private static final String HICALL_AUTO_LOGIN_TIMES = "hicall_auto_login_times";
    private static final String HICALL_AUTO_REGISTER_TIMES = "hicall_auto_register_times";
    private static final String HICALL_CHOOSE_COUNTRY_CODE = "hicall_choose_country_code";
    private static final String HICALL_CHOOSE_COUNTRY_ISO = "hicall_choose_country_iso";
    private static final String HICALL_CONTACT_NOTES_VERSION = "hicall_contact_notes_version";
    private static final String HICALL_CONTACT_NOTES_VERSION_CONTACTS_PROFILE = "hicall_contact_notes_version_contact_profile";
    private static final String HICALL_DEVICE_ACCOUNT_VERSION = "hicall_device_account_version";
    private static final String HICALL_DEVICE_ACCOUNT_VERSION_CONTACTS_PROFILE = "hicall_device_account_version_contact_profile";
    private static final String HICALL_IS_SUPPORT_INTERWORKING = "hicall_is_support_interworking";
    private static final String HICALL_IS_SUPPORT_MISSEDCALLLOG = "hicall_is_support_missedcalllog";
    private static final String HICALL_LASTTIME_OF_QUERY_MISSEDCALLLOG = "hicall_lastTime_of_query_missedCallLog";
    private static final String HICALL_MISSEDCALLLOG_EXIST = "hicall_missedCallLog_exist";
    private static final String HICALL_MISSEDCALLLOG_SYNC_FAIL = "hicall_missedCallLog_sync_fail";
    private static final String HICALL_PROFILE_CFG_KEY = "hicall_profile_cfg_key";
    public static final String HICALL_PROFILE_CONTACTS_ABILITY = "hicall_profile_contacts_ability";
    private static final String HICALL_PROFILE_PRODUCT_CUST = "hicall_profile_product_cust";
    private static final String HICALL_PROFILE_RESOLUTION = "hicall_profile_resolution";
    private static final String HICALL_PROFILE_STATE_KEY = "hicall_profile_state_key";
    public static final String HICALL_PROFILE_SUPPORT_AUDIO = "hicall_profile_support_audio";
    public static final String HICALL_PROFILE_SUPPORT_CHANNEL_P2P = "hicall_profile_support_p2p";
    public static final String HICALL_PROFILE_SUPPORT_CHANNEL_P2P_RELEAY = "hicall_profile_support_p2p_relay";
    public static final String HICALL_PROFILE_SUPPORT_CHANNEL_RTN = "hicall_profile_support_rtn";
    public static final String HICALL_PROFILE_SUPPORT_CHANNEL_SWITCH = "hicall_profile_support_channel_switch";
    public static final String HICALL_PROFILE_SUPPORT_GROUP_MSG = "hicall_profile_support_group_msg";
    public static final String HICALL_PROFILE_SUPPORT_MESSAGE_SERVICE = "hicall_profile_support_message_service";
    public static final String HICALL_PROFILE_SUPPORT_MULTI_TERMINAL_MSG = "hicall_profile_support_multi_terminal_msg";
    public static final String HICALL_PROFILE_SUPPORT_RECEIVE_MSG = "hicall_profile_support_recv_msg";
    public static final String HICALL_PROFILE_SUPPORT_SEND_MSG = "hicall_profile_support_send_msg";
    public static final String HICALL_PROFILE_SUPPORT_SYNC_CONTACTS = "hicall_profile_support_sync_contacts";
    public static final String HICALL_PROFILE_SUPPORT_VIDEO = "hicall_profile_support_video";
    private static final String HICALL_REGION_PROTOCOL = "hicall_region_protocol";
    private static final String HICALL_SAVING_MOBILE_DATA_MODE = "hicall_saving_mobile_data_mode";
    private static final String HICALL_SWITCH_OFF_HANDSET_KEY = "hicall_switch_off_handset_key";
    private static final String HI_CALL_ENABLE_MANUALLY = "hi_call_enable_manually";
    private static final String HI_CALL_ENABLE_STATE = "hi_call_enable_state";
    private static final String HI_CALL_LOGIN_STATE = "hi_call_login_state";
    private static final String HI_CALL_MEETIME_RECOMMEND_ENABLE = "hi_call_meetime_recommend_enable";
    private static final String HI_CALL_MUTE_INTERCEPT_TIME = "hi_call_mute_intercept_time";
    public static final String HWACCOUNT_ID_KEY = "hwaccount_id";
    private static final String HWACCOUNT_REGISTER_COUNTRYCODE = "hwaccount_register_countrycode";
    private static final int INVALID_VERSION = 0;
    private static final String IS_DELAYED_FOR_ABILITY_UPDATE = "is_delayed_for_ability_update";
    public static final String IS_MARKET_CHECKED_PERMISSION_FLAG_KEY = "is_market_checked_permission_flag_key";
    private static final String IS_NEED_UPDATE_CAPABILITY = "is_need_update_capability";
    public static final String KEY_APPLY_BEIDOU_CROW_TEST_SUCCESS = "key_apply_beidou_crow_test_success";
    public static final String KEY_BIND_PHONE_NUMBER_COUNT = "bind_phone_number_count";
    public static final String KEY_BOARD_MSG_MIGRATE_NOTIFY_STATE = "board_msg_migrate_notify_state";
    private static final String KEY_CONFIG_VERSION = "config_version";
    public static final String KEY_CONTACT_PERMISSION_STATUS = "contact_permission_status";
    private static final String KEY_CONTINUE_JOIN_GROUP_NUMBER = "continue_join_group_number";
    private static final String KEY_ENABLE_MESSAGE = "key_enable_message";
    private static final String KEY_ENTER_TO_SEND_SWITCH = "enter_to_send_switch";
    private static final String KEY_EXTENDED_TRS_CONFIG_COMPLETED_VER = "key_extended_trs_config_completed_ver";
    private static final String KEY_FORCE_UPDATE_MEETIME_CONTACTS = "hicall_forceupdate_meetime_contacts";
    private static final String KEY_HICALL_ACCOUNT_PHOTO_URL = "hicall_account_photo_url";
    public static final String KEY_HICALL_DEVICE_COM_ID = "hicall_device_com_id";
    private static final String KEY_HICALL_END_SLEEP_MODE = "hicall_end_sleep_mode";
    private static final String KEY_HICALL_LATEST_ACCOUNT_PHOTO_URL = "hicall_latest_account_photo_url";
    public static final String KEY_HICALL_LOGIN_FLAG = "hicall_login_flag";
    public static final String KEY_HICALL_LOGIN_MODE = "hicall_login_mode";
    public static final String KEY_HICALL_MIGRATE_NOTIFY_STATE = "hicall_migrate_notify_state";
    private static final String KEY_HICALL_MIGRATE_STATE = "hicall_migrate_state";
    public static final String KEY_HICALL_NICK_NAME = "hicall_nick_name";
    public static final String KEY_HICALL_PHONE_NUMBER = "hicall_phone_number";
    private static final String KEY_HICALL_REGISTERING_STATE = "hicall_registing_state";
    private static final String KEY_HICALL_REGISTER_STATE = "hicall_registe_state";
    private static final String KEY_HICALL_START_SLEEP_MODE = "hicall_start_sleep_mode";
    private static final String KEY_HICALL_USER_EXPERIENCE_ENABLE = "hicall_user_experience_enable";
    private static final String KEY_HW_ACCOUNT_LOGOUT_STATE = "key_hw_account_logout_state";
    private static final String KEY_INVALID_USER_INVITE = "invalid_user_invite_count";
    private static final String KEY_INVITE_TO_GROUP_CONFIRM = "invite_to_group_confirm";
    public static final String KEY_IS_CHANGE_ACCOUNT = "is_change_account";
    public static final String KEY_IS_CHILD_ACCOUNT = "is_child_account";
    public static final String KEY_IS_MAP_FEATURE_PROVIDER_TYPE_CHANGED = "is_map_featuer_provider_type_changed";
    private static final String KEY_JOIN_GROUP_NUMBER = "join_group_number";
    public static final String KEY_MAP_FEATURE_PROVIDER_TYPE = "map_feature_provider_type";
    private static final String KEY_MESSAGE_CAPABILITY = "key_message_capability";
    public static final String KEY_MISSED_CALL_COUNT = "missedCallCount";
    private static final String KEY_NEED_INVITEE_AGREE_NUMBER = "need_invitee_agree_number";
    private static final String KEY_NEWEST_HOS_MSG_TIME = "newestHOSMsgTime";
    public static final String KEY_NEW_STORY_TOPIC = "new_story_topic_list";
    public static final String KEY_NEW_STORY_TOPIC_ID_LIST = "new_story_topic_id_list";
    public static final String KEY_NEW_STRANGER_SUGGESTION_LIST = "new_stranger_suggestion_list";
    private static final String KEY_NOT_JOIN_GROUP_NUMBER = "not_join_group_number";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_CALL_FEATURE_ABILITY = "old_appconfig_support_call_feature_ability";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_CONTACTS_ABILITY = "old_appconfig_support_contacts_ability";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_GROUP_MPC = "old_appconfig_support_group_mpc";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_KID_WATCH_MESSAGE_ABILITY = "old_appconfig_support_kid_watch_message_ability";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_MPC = "old_appconfig_support_mpc";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_MSG = "old_appconfig_support_msg";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_SYNC_CONTACTS = "old_appconfig_support_sync_contacts";
    private static final String KEY_OLD_APPCONFIG_SUPPORT_TRANSFER_COMPLETELY = "old_appconfig_support_transfer_completely";
    private static final String KEY_P2P_TRANSFER_INFO = "key_p2p_transfer_info";
    public static final String KEY_PIPL_STATUS = "pipl_status";
    public static final String KEY_PRIVACY_INFO = "privacy_info";
    public static final String KEY_RECEIVE_PERSONAL_ADS = "is_receive_personal_ads";
    public static final String KEY_RECOMMEND_CONTACTS_TO_ME = "recommend_contacts_to_me";
    public static final String KEY_RECOMMEND_ME_TO_CONTACTS = "recommend_me_to_contacts";
    public static final String KEY_RED_DOT_STROY_USER_ID_LIST = "red_dot_story_user_id_list";
    private static final String KEY_REMOVED_ACCOUNT_ID = "removed_account_id";
    public static final String KEY_RESTRICTED_GROUP = "restricted_group";
    private static final String KEY_RETRY_LOGIN_TIMES = "retry_login_times";
    private static final String KEY_SMC_MESSAGE_NUMBER = "smc_message_number";
    private static final String KEY_SMS_FOLDER_SWITCH = "sms_folder_switch";
    public static final String KEY_STORY_FRAGMENT_SHOW = "story_fragment_show";
    public static final String KEY_STORY_SYNC_COMPLETED = "archive_load_completed";
    private static final String KEY_STRANGER_BANNER_SHOW = "stranger_banner_show";
    private static final String KEY_STRANGER_IGNORE_ALL = "stranger_ignore_all";
    private static final String KEY_STRANGER_NOTIFICATION_BANNER_SHOW = "stranger_notification_banner_show";
    private static final String KEY_STRANGER_RECOMMEND_INIT = "stranger_recommend_init_key";
    private static final String KEY_STRANGER_RECOMMEND_SWITCH_INIT = "stranger_recommend_switch_init_key";
    public static final String KEY_SYNC_ACCOUNT_LIST = "story_sync_account_list";
    public static final String KEY_UNREAD_COMMENT_COUNT = "unread_comment_count";
    public static final String KEY_UNREAD_HICONTACT_CHANGE = "unreadHiContactChangeCount";
    public static final String KEY_UNREAD_HICONTACT_COUNT = "unreadHiContactCount";
    public static final String KEY_UNREAD_HOS_MSG_COUNT = "unreadHarmonyMsgCount";
    public static final String KEY_UNREAD_MSG_TOTAL_COUNT = "unreadMsgTotalCount";
    private static final String KEY_USER_CLOSE = "user_close";
    private static final String KEY_USER_ENTER_GUIDANCE_PAGE_FLAG = "user_enter_guidance_page_flag";
    private static final String KEY_VALUE_DEVICE_NAME = "key_value_device_name";
    public static final String KEY_VERIFY_AVATAR = "verifyAvatar";
    public static final String KEY_VERIFY_AVATAR_TIMES = "verifyAvatarTimes";
    private static final String KEY_WAIT_OWNER_AGREE_NUMBER = "wait_owner_agree_number";
    private static final String LATEST_ACCOUTN_ID = "latest_accuount_d";
    private static final String LATEST_DEVICE_ID = "latest_device_d";
    private static final String LOGIN_CONFIG = "login_config";
    private static final String MEETIME_PREFERENCE = "meetime_preference";
    public static final String MEETIME_STORY_INITIALIZED = "meetime_story_initialized";
    private static final String OVERSEA_ACCOUNT_REGISTER_IN_CHINA = "oversea_account_register_in_china";
    private static final String PARAMETER_INVALID = "parameter invalid";
    private static final String PHONE_NUMBER_COUNTRY_ISO = "phone_number_country_iso";
    private static final String PRIVACY_AGREE_SYNC_STATUS = "privacy_agree_sync_status";
    private static final String PRIVACY_CONFIRMED_STATE = "privacy_confirmed_state";
    public static final String PUBLISH_MT_PANEL_DATA = "publish_mt_panel_data";
    public static final String PUBLISH_PANEL_DATA = "publish_panel_data";
    private static final int RESOLUTION_ARRAY_LENGTH = 2;
    /**
     * Same text as the "hidsca_preference" literal the accessors below pass when they open the
     * preference file.
     */
    private static final String SP_NAME = "hidsca_preference";
    private static final String TAG = "SharedPreferencesUtils";
    private static final int VALUE_APPCONFIG_NOT_SUPPORT_CONTACTS_ABILITY = 0;
    private static final int VALUE_APPCONFIG_NOT_SUPPORT_KID_WATCH_MESSAGE_ABILITY = 0;
    private static final int VALUE_APPCONFIG_NOT_SUPPORT_MESGSERVICE = 0;
    private static final int VALUE_APPCONFIG_NOT_SUPPORT_SYNC_CONTACTS = 0;
    private static final int VALUE_APPCONFIG_SUPPORT_CONTACTS_ABILITY = 1;
    private static final int VALUE_APPCONFIG_SUPPORT_KID_WATCH_MESSAGE_ABILITY = 1;
    private static final int VALUE_APPCONFIG_SUPPORT_MSGSERVICE = 1;
    private static final int VALUE_APPCONFIG_SUPPORT_SYNC_CONTACTS = 1;
    /**
     * Cache for the phone number country ISO. An empty value means not loaded, so while the stored
     * value is also empty every read goes back to the preferences.
     */
    private static String countryIsoFromSp = "";
    /**
     * Cached clone auto-register state, -1 until it is first loaded or saved. Only positive values
     * are served from this cache; volatile makes a write on one thread visible to reads on others.
     */
    private static volatile int sCloneAutoRegisterState = -1;
    /**
     * Plain-text copy of the value stored encrypted under KEY_HICALL_DEVICE_COM_ID. An empty value
     * means the next read loads and decrypts it from storage.
     */
    private static String sDeviceCommunicationID = "";
    /**
     * In-memory privacy flag. Each privacy setter writes it together with the stored
     * PRIVACY_CONFIRMED_STATE, and getPrivacyStatus treats either one being true as confirmed.
     */
    private static volatile boolean sIsPrivacyConfirmed;
    /**
     * Plain-text copy of the phone number that is stored encrypted under KEY_HICALL_PHONE_NUMBER;
     * empty means not loaded yet.
     */
    private static String sPhoneNumber = "";
    /**
     * Time of the last privacy change in milliseconds. It is held only in memory, so in a new
     * process it reads 0 until a privacy setter runs.
     */
    private static long sWhenAgreePrivacy;

    /**
     * Reads a boolean from the device-protected file and returns defValue when the key is absent.
     * A null context returns false whatever defValue is.
     */
    public static boolean getBoolean(Context context, String str, boolean defValue) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getBoolean(str, defValue);
    }

    /**
     * A missing key and a null context both give 0, so a stored 0 can't be told apart from no
     * value. Use the three-argument overload with a sentinel when that difference matters.
     */
    public static int getInt(Context context, String str) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return 0;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getInt(str, 0);
    }

    /**
     * Opens spName in device-protected storage. A context that is already device-protected is used
     * as it is; any other context is turned into a device-protected copy, so callers holding an
     * ordinary context still reach the same file. Mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences getSharedPreferences(Context context, String spName, int mode) {
        Context de;
        if (!context.isDeviceProtectedStorage()) {
            de = context.createDeviceProtectedStorageContext();
        } else {
            de = context;
        }
        return de.getSharedPreferences(spName, mode);
    }

    /**
     * Unlike the boolean, int and long overloads, string writes are handed to
     * SharedPreferencesUtilsHelper, so the null handling and the way strings are saved are decided
     * there.
     */
    public static void put(Context context, String key, String value) {
        SharedPreferencesUtilsHelper.put(context, key, value);
    }

    /**
     * Writes to the same file as put, but with apply(). That updates the in-memory map at once and
     * writes to disk in the background, so the caller does not wait. The boolean, int and long put
     * overloads here use commit(), which waits for the disk write.
     */
    public static void putAsync(Context context, String key, String value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, "hidsca_preference", 0).edit().putString(key, value).apply();
    }

    /**
     * Convenience form that takes the application context from AppHolder.
     */
    public static void savePiplStatus(boolean sendUpdate) {
        savePiplStatus(AppHolder.getInstance().getContext(), sendUpdate);
    }

    /**
     * Updates the cached flag, the stored flag and the agree time from a timestamp the caller
     * supplies. Unlike savePrivacyStatus(Context, boolean), it does not start or stop
     * AppStateManager and queues no database write.
     */
    public static void savePrivacyStatus(boolean confirmed, long time) {
        sIsPrivacyConfirmed = confirmed;
        put(AppHolder.getInstance().getContext(), PRIVACY_CONFIRMED_STATE, confirmed);
        sWhenAgreePrivacy = time;
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the file is saved; its
     * success result is discarded.
     */
    public static void put(Context context, String key, boolean value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        // Boolean writes go straight to the device-protected file here, not through
        // SharedPreferencesUtilsHelper as string writes do.
        getSharedPreferences(context, "hidsca_preference", 0).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String str) {
        return getBoolean(context, str, false);
    }

    /**
     * Returns defValue both for a missing key and for a null context, which lets callers use a
     * sentinel such as -1, as isCaasExtendedTrsConfigCompletedVer does.
     */
    public static int getInt(Context context, String str, int defValue) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return defValue;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getInt(str, defValue);
    }

    public static void savePiplStatus(Context context, boolean sendUpdate) {
        if (context == null) {
            return;
        }
        put(context, KEY_PIPL_STATUS, sendUpdate);
    }

    /**
     * Returns false when the context is null or the PIPL flag was never written.
     */
    public static boolean getPiplStatus(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_PIPL_STATUS);
    }

    /**
     * The personal-ads and privacy-info entries are written through SharedPreferencesHelper, so
     * they are removed through it as well. The PIPL, child-account and change-account flags live
     * in this class's file and are removed through remove.
     */
    public static void clearPiplInfo(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.remove(context, KEY_RECEIVE_PERSONAL_ADS);
        SharedPreferencesHelper.remove(context, KEY_PRIVACY_INFO);
        remove(context, KEY_PIPL_STATUS);
        remove(context, KEY_IS_CHILD_ACCOUNT);
        remove(context, KEY_IS_CHANGE_ACCOUNT);
    }

    /**
     * Records a privacy change made now. It caches and stores the flag, moves AppStateManager only
     * when the value really changes, stamps the current time, and queues a background database
     * write with isModif true, so the history table and the region protocol are updated too.
     */
    public static void savePrivacyStatus(Context context, boolean isPrivacyConfirmed) {
        Bundle bundle = new Bundle();
        // Read before the flag is overwritten, because the transition check below compares the old
        // value with the new one.
        boolean formerStatus = getPrivacyStatus();
        sIsPrivacyConfirmed = isPrivacyConfirmed;
        put(context, PRIVACY_CONFIRMED_STATE, isPrivacyConfirmed);
        // Worked cases: false to true starts AppStateManager, true to false stops it, and an
        // unchanged value does neither. Repeating the same call therefore does not restart or
        // re-stop it.
        if (isPrivacyConfirmed && !formerStatus) {
            LogUtils.info(TAG, "AppStateManager operation is start");
            AppStateManager.start(bundle);
        } else if (!isPrivacyConfirmed && formerStatus) {
            LogUtils.info(TAG, "AppStateManager operation is stop");
            AppStateManager.stop(bundle);
        } else {
            LogUtils.info(TAG, "AppStateManager operation is not required");
        }
        sWhenAgreePrivacy = System.currentTimeMillis();
        // The account id is read here on the calling thread, so the background write is tied to
        // the account that was current when this change was made.
        String accountId = getHmsInfo(context);
        // The status and time are captured here, so the background write uses the values of this
        // change even if a later change happens before it executes.
        final long agreeTime = sWhenAgreePrivacy;
        ThreadExecutor.getInstance().execute(() -> savePrivacytoDatabases(context, isPrivacyConfirmed, agreeTime, accountId, true));
    }

    /**
     * Restores an earlier confirmed state with its original time and protocol. It always confirms,
     * does not touch AppStateManager, and passes isModif false, so the background write skips the
     * history table. The given protocol is stored directly instead of being looked up from the
     * region.
     */
    public static void restorePrivacyStatus(Context context, long time, String protocol) {
        LogUtils.debug(TAG, "restorePrivacyStatus");
        sIsPrivacyConfirmed = true;
        put(context, PRIVACY_CONFIRMED_STATE, sIsPrivacyConfirmed);
        sWhenAgreePrivacy = time;
        String accountId = getHmsInfo(context);
        ThreadExecutor.getInstance().execute(() -> savePrivacytoDatabases(context, true, time, accountId, false));
        saveRegionProtocol(context, protocol);
        SharedPreferencesUtilsHelper.saveProtocolAndVersionToSettingDb(context, protocol);
    }

    /**
     * Resets privacy to unconfirmed at the current time. It drops the agree sync status and blanks
     * the region protocol in both the preferences and the settings database. isModif is false, so
     * any history record is left unchanged.
     */
    public static void clearPrivacyStatus(Context context) {
        sIsPrivacyConfirmed = false;
        put(context, PRIVACY_CONFIRMED_STATE, sIsPrivacyConfirmed);
        sWhenAgreePrivacy = System.currentTimeMillis();
        String accountId = getHmsInfo(context);
        // Captured before the task is queued so the background write uses this clear's time even
        // if a later change updates sWhenAgreePrivacy first.
        final long clearTime = sWhenAgreePrivacy;
        ThreadExecutor.getInstance().execute(() -> savePrivacytoDatabases(context, false, clearTime, accountId, false));
        remove(context, PRIVACY_AGREE_SYNC_STATUS);
        saveRegionProtocol(context, "");
        SharedPreferencesUtilsHelper.saveProtocolAndVersionToSettingDb(context, "");
    }

    /**
     * Returns 0 both for a null context and when no status was ever stored.
     */
    public static int getPrivacyAgreeSyncStatus(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "getPrivacyStatusService: context is null");
            return 0;
        }
        return getInt(context, PRIVACY_AGREE_SYNC_STATUS);
    }

    public static void updatePrivacyAgreeSyncStatus(Context context, int status) {
        if (context == null) {
            LogUtils.error(TAG, "updatePrivacyAgreeSyncStatus: context is null");
            return;
        }
        put(context, PRIVACY_AGREE_SYNC_STATUS, status);
    }

    /**
     * Public handle to the same device-protected file. It is used where contains() is needed to
     * tell a key that was never set from one stored as false.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, "hidsca_preference", 0);
    }

    /**
     * apply() counterpart of the boolean put; saveHicallDataMigrate uses it.
     */
    public static void putAsync(Context context, String key, boolean value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, "hidsca_preference", 0).edit().putBoolean(key, value).apply();
    }

    /**
     * Int values are committed synchronously, like the boolean and long overloads.
     */
    public static void put(Context context, String key, int value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, "hidsca_preference", 0).edit().putInt(key, value).commit();
    }

    public static void put(Context context, String key, long value) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, "hidsca_preference", 0).edit().putLong(key, value).commit();
    }

    /**
     * Not instantiable; every member is static.
     */
    private SharedPreferencesUtils() {
    }

    public static boolean isAutoLoginSuccess(Context context) {
        return getBoolean(context, HICALL_AUTO_LOGIN_SUCCESS);
    }

    public static void saveAutoLoginSuccess(Context context, boolean autoLoginSuccess) {
        put(context, HICALL_AUTO_LOGIN_SUCCESS, autoLoginSuccess);
    }

    public static int getAutoLoginTimes(Context context) {
        return getInt(context, HICALL_AUTO_LOGIN_TIMES);
    }

    public static void saveAutoLoginTimes(Context context, int autoLoginTimes) {
        put(context, HICALL_AUTO_LOGIN_TIMES, autoLoginTimes);
    }

    /**
     * Stores 0 rather than removing the key; getAutoLoginTimes reads 0 either way.
     */
    public static void clearAutoLoginTimes(Context context) {
        put(context, HICALL_AUTO_LOGIN_TIMES, 0);
    }

    public static int getAutoRegisterTimes(Context context) {
        return getInt(context, HICALL_AUTO_REGISTER_TIMES);
    }

    public static void saveAutoRegisterTimes(Context context, int autoRegisterTimes) {
        put(context, HICALL_AUTO_REGISTER_TIMES, autoRegisterTimes);
    }

    public static void clearAutoRegisterTimes(Context context) {
        put(context, HICALL_AUTO_REGISTER_TIMES, 0);
    }

    public static int getRetryLoginTimes(Context context) {
        return getInt(context, KEY_RETRY_LOGIN_TIMES);
    }

    /**
     * Read-then-write increment. A missing value counts as 0, so the first call stores 1, the
     * second 2, and so on.
     */
    public static void increaseRetryLoginTimes(Context context) {
        put(context, KEY_RETRY_LOGIN_TIMES, getRetryLoginTimes(context) + 1);
    }

    /**
     * Stores 0 instead of removing the key, so the counter restarts at 1 on the next increase.
     */
    public static void resetRetryLoginTimes(Context context) {
        put(context, KEY_RETRY_LOGIN_TIMES, 0);
    }

    /**
     * Returns an empty string when the key is unset or the context is null.
     */
    public static String getNotificationBannerShow(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return "";
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getString(KEY_STRANGER_NOTIFICATION_BANNER_SHOW, "");
    }

    public static void saveNotificationBannerShow(Context context, String show) {
        put(context, KEY_STRANGER_NOTIFICATION_BANNER_SHOW, show);
    }

    /**
     * Removes the key with apply() directly on the device-protected file instead of going through
     * remove and SharedPreferencesUtilsHelper.
     */
    public static void removeNotificationBanner(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        getSharedPreferences(context, "hidsca_preference", 0).edit().remove(KEY_STRANGER_NOTIFICATION_BANNER_SHOW).apply();
    }

    /**
     * Defaults to false when the key was never written.
     */
    public static boolean getBannerShow(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getBoolean(KEY_STRANGER_BANNER_SHOW, false);
    }

    public static void saveBannerShow(Context context, boolean show) {
        put(context, KEY_STRANGER_BANNER_SHOW, show);
    }

    public static String getStrangerRecommendInitKey(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return "";
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getString(KEY_STRANGER_RECOMMEND_INIT, "");
    }

    public static void saveStrangerRecommendInitKey(Context context, String recommendInitKey) {
        put(context, KEY_STRANGER_RECOMMEND_INIT, recommendInitKey);
    }

    public static String getStrangerRecommendSwitchInitKey(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return "";
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getString(KEY_STRANGER_RECOMMEND_SWITCH_INIT, "");
    }

    public static void saveStrangerRecommendSwitchInitKey(Context context, String recommendSwitchInitKey) {
        put(context, KEY_STRANGER_RECOMMEND_SWITCH_INIT, recommendSwitchInitKey);
    }

    /**
     * Defaults to true when never saved, so clearRcmdSwitchState, which removes the key, turns it
     * back to enabled. A null context gives false.
     */
    public static boolean isRecommendContactsToMeEnabled(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getBoolean("recommend_contacts_to_me", true);
    }

    /**
     * Removes both recommendation switches, so each reads as its default of true again. The
     * literal keys equal KEY_RECOMMEND_CONTACTS_TO_ME and KEY_RECOMMEND_ME_TO_CONTACTS.
     */
    public static void clearRcmdSwitchState(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "clearRcmdSwitchState");
        remove(context, "recommend_contacts_to_me");
        remove(context, "recommend_me_to_contacts");
    }

    public static void saveRecommendContactsToMeMode(Context context, boolean enable) {
        put(context, "recommend_contacts_to_me", enable);
    }

    /**
     * Same defaults as isRecommendContactsToMeEnabled: true when unset, false for a null context.
     */
    public static boolean isRecommendMeToContactsEnabled(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getBoolean("recommend_me_to_contacts", true);
    }

    public static void saveRecommendMeToStrangerMode(Context context, boolean enable) {
        put(context, "recommend_me_to_contacts", enable);
    }

    /**
     * Defaults to true when the switch was never saved; a null context gives false.
     */
    public static boolean getInviteToGroupConfirmMode(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getBoolean(KEY_INVITE_TO_GROUP_CONFIRM, true);
    }

    public static void saveInviteToGroupConfirmMode(Context context, boolean enable) {
        put(context, KEY_INVITE_TO_GROUP_CONFIRM, enable);
    }

    /**
     * Defaults to false when unset.
     */
    public static boolean getEnterToSendStatus(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getBoolean(KEY_ENTER_TO_SEND_SWITCH, false);
    }

    public static void saveEnterToSendStatus(Context context, boolean enable) {
        put(context, KEY_ENTER_TO_SEND_SWITCH, enable);
    }

    /**
     * Written through SharedPreferencesHelper, not this class's file, so it must be read back with
     * getPrivacyInfo and cleared with clearPiplInfo.
     */
    public static void savePrivacyInfo(Context context, String info) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.put(context, KEY_PRIVACY_INFO, info);
    }

    /**
     * Returns DEFAULT_PRIVACY_INFO_JSON when nothing is stored but an empty string for a null
     * context, so callers that parse the result as JSON must handle both.
     */
    public static String getPrivacyInfo(Context context) {
        if (context == null) {
            return "";
        }
        return SharedPreferencesHelper.getString(context, KEY_PRIVACY_INFO, DEFAULT_PRIVACY_INFO_JSON);
    }

    public static int getSmcMessageNumber(Context context) {
        return getInt(context, KEY_SMC_MESSAGE_NUMBER);
    }

    public static void setSmcMessageNumber(Context context, int number) {
        put(context, KEY_SMC_MESSAGE_NUMBER, number);
    }

    /**
     * Returns -1 when the type was never written or the context is null.
     */
    public static int getKickoutCurDevice(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return -1;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getInt("kicked_out_type", -1);
    }

    /**
     * Stores the type synchronously first, so local reads see it at once. Only when doNotify is
     * true and an application context exists does it also publish the type on a worker thread.
     */
    public static void putKickoutCurDevice(Context context, int type, boolean doNotify) {
        final Context appContext;
        // put logs and returns for a null context, so the context is checked again below before
        // the notify path uses it.
        put(context, "kicked_out_type", type);
        if (context == null) {
            appContext = null;
        } else {
            appContext = context.getApplicationContext();
        }
        if (appContext == null || !doNotify) {
            return;
        }
        // The provider update and the settings write run off the calling thread. Every exception
        // is caught and logged, so a failed notification leaves only the local preference changed.
        ThreadExecutor.getInstance().execute(() -> {
            try {
                ContentResolver resolver = appContext.getContentResolver();
                // The update targets only the status row whose _id is 1.
                String[] selectionArgs = {"1"};
                ContentValues values = new ContentValues();
                values.put("hicall_login_status", Integer.valueOf(type));
                // result is the number of rows the provider reports as updated; it is only logged.
                int result = resolver.update(LoginUtils.URI_CAAS_HICALL_STATUS, values, "_id = ?", selectionArgs);
                LoginUtils.setHiCallLoginStatusToSettings(context, type);
                LogUtils.info(TAG, "putKickoutCurDevice, result: " + result + ", type: " + type);
            } catch (SQLiteException e) {
                LogUtils.error(TAG, "putKickoutCurDevice Exception.");
            } catch (IllegalArgumentException e) {
                LogUtils.error(TAG, "putKickoutCurDevice Exception.");
            } catch (OperationCanceledException e) {
                LogUtils.error(TAG, "putKickoutCurDevice Exception.");
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "putKickoutCurDevice Exception.");
            } catch (Exception e) {
                LogUtils.error(TAG, "putKickoutCurDevice Exception.");
            }
        });
    }

    /**
     * Reads 0 when no ignore-all time was ever saved.
     */
    public static long getIgnoreAllTime(Context context) {
        return getLong(context, KEY_STRANGER_IGNORE_ALL);
    }

    public static void saveIgnoreAllTime(Context context, long time) {
        put(context, KEY_STRANGER_IGNORE_ALL, time);
    }

    /**
     * Returns 0 for a null context or an unset count.
     */
    public static int getUnreadHarmonyDeviceMsg(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_UNREAD_HOS_MSG_COUNT);
    }

    public static void setUnreadHarmonyDeviceMsg(Context context, int count) {
        if (context == null) {
            return;
        }
        put(context, KEY_UNREAD_HOS_MSG_COUNT, count);
    }

    /**
     * Returns 0 when no newest-message time is stored.
     */
    public static long getHarmonyDeviceMsgTime(Context context) {
        if (context == null) {
            return 0;
        }
        return getLong(context, KEY_NEWEST_HOS_MSG_TIME);
    }

    public static void setHarmonyDeviceMsgTime(Context context, long time) {
        if (context == null) {
            return;
        }
        put(context, KEY_NEWEST_HOS_MSG_TIME, time);
    }

    /**
     * Returns 0 for a missing key or a null context.
     */
    public static long getLong(Context context, String str) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return 0;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getLong(str, 0);
    }

    public static int getWaitOwnerAgreeNum(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_WAIT_OWNER_AGREE_NUMBER);
    }

    /**
     * A zero is ignored instead of stored, so this counter can't be set back to 0 here;
     * clearInvalidUserInvite removes it instead.
     */
    public static void saveWaitOwnerAgreeNum(Context context, int number) {
        if (context == null || number == 0) {
            return;
        }
        put(context, KEY_WAIT_OWNER_AGREE_NUMBER, number);
    }

    public static int getJoinGroupNum(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_JOIN_GROUP_NUMBER);
    }

    /**
     * Same zero rule as saveWaitOwnerAgreeNum: 0 is dropped and the earlier value stays.
     */
    public static void saveJoinGroupNum(Context context, int number) {
        if (context == null || number == 0) {
            return;
        }
        put(context, KEY_JOIN_GROUP_NUMBER, number);
    }

    public static int getNeedInviteeAgreeNum(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_NEED_INVITEE_AGREE_NUMBER);
    }

    /**
     * Same zero rule: passing 0 leaves the stored number unchanged.
     */
    public static void saveNeedInviteeAgreeNum(Context context, int number) {
        if (context == null || number == 0) {
            return;
        }
        put(context, KEY_NEED_INVITEE_AGREE_NUMBER, number);
    }

    public static int getContinueJoinGroupNum(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_CONTINUE_JOIN_GROUP_NUMBER);
    }

    /**
     * Same zero rule: passing 0 leaves the stored number unchanged.
     */
    public static void saveContinueJoinGroupNum(Context context, int number) {
        if (context == null || number == 0) {
            return;
        }
        put(context, KEY_CONTINUE_JOIN_GROUP_NUMBER, number);
    }

    public static int getNotJoinGroupNum(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_NOT_JOIN_GROUP_NUMBER);
    }

    /**
     * Same zero rule: passing 0 leaves the stored number unchanged.
     */
    public static void saveNotJoinGroupNum(Context context, int number) {
        if (context == null || number == 0) {
            return;
        }
        put(context, KEY_NOT_JOIN_GROUP_NUMBER, number);
    }

    public static int getInvalidUserInviteCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_INVALID_USER_INVITE);
    }

    /**
     * A missing count reads 0, so the first call stores 1.
     */
    public static void incrementInvalidUserInviteCount(Context context) {
        if (context == null) {
            return;
        }
        put(context, KEY_INVALID_USER_INVITE, getInt(context, KEY_INVALID_USER_INVITE) + 1);
    }

    public static void clearInvalidUserInviteCount(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_INVALID_USER_INVITE);
    }

    /**
     * Removes all six group-invite counters, so each getter reads 0 again. This is the only way
     * shown here to zero the counters whose savers skip 0.
     */
    public static void clearInvalidUserInvite(Context context) {
        remove(context, KEY_CONTINUE_JOIN_GROUP_NUMBER);
        remove(context, KEY_JOIN_GROUP_NUMBER);
        remove(context, KEY_NOT_JOIN_GROUP_NUMBER);
        remove(context, KEY_WAIT_OWNER_AGREE_NUMBER);
        remove(context, KEY_NEED_INVITEE_AGREE_NUMBER);
        remove(context, KEY_INVALID_USER_INVITE);
    }

    /**
     * Ignores the context and returns the in-memory time, which is 0 in a new process until a
     * privacy setter runs.
     */
    public static long getPrivacyAgreeTime(Context context) {
        return sWhenAgreePrivacy;
    }

    /**
     * True if either the cached flag or the stored flag is true. The stored read lets a new
     * process see an earlier confirmation before any setter has filled the cache.
     */
    public static boolean getPrivacyStatus() {
        Context context = AppHolder.getInstance().getContext();
        return sIsPrivacyConfirmed || getBoolean(context, PRIVACY_CONFIRMED_STATE, false);
    }

    /**
     * Keeps one history record per account in step with the privacy choice. A record that exists
     * is updated with the region's protocol and its metadata version when confirmed, and deleted
     * when withdrawn. With no record, a confirmation saves a new one and a withdrawal does
     * nothing.
     */
    private static void savePrivacyToHistoryDatabases(Context context, boolean isPrivacyConfirmed, long time, String accountId, int region) {
        String privacyVersion = LoginUtils.getProtocolByRegion(region);
        String version = LoginUtils.getMetaDataKeyVersionByMetaData(privacyVersion);
        long time2 = time;
        if (LoginUtils.getHistoryPrivacy(context, accountId, null)) {
            if (isPrivacyConfirmed) {
                LoginUtils.updateHistoryPrivacy(context, accountId, privacyVersion, version, time2);
            } else {
                LoginUtils.deleteHistoryPrivacy(context, accountId, true);
            }
        } else if (isPrivacyConfirmed) {
            LoginUtils.saveHistoryPrivacy(context, accountId, privacyVersion, version, time2);
        }
    }

    /**
     * Runs on a ThreadExecutor worker. It writes the current privacy row, reports the choice as 1
     * or 0 through savePrivacyToFa, and, only when isModif is true, also updates the history table
     * and the region protocol.
     */
    private static void savePrivacytoDatabases(Context context, boolean confirm, long timestamp, String accountId, boolean isModif) {
        LogUtils.debug(TAG, "saveprivacytodatabases, confirmed=" + confirm + " modify=" + isModif);
        if (context == null) {
            LogUtils.error(TAG, "savePrivacytoDatabases fail");
            return;
        }
        // The PIPL flag is read when the task runs, not when the change was queued, and is stored
        // as 1 or 0.
        int confirmedInt = getPiplStatus(context) ? 1 : 0;
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("privacyVersion", "8.0");
        values.put("privacyConfirmed", Boolean.valueOf(confirm));
        values.put("piplConfirmed", Integer.valueOf(confirmedInt));
        values.put("privacyTimeStamp", Long.valueOf(timestamp));
        SharedPreferencesUtilsHelper.savePrivacyToFa(confirm ? 1 : 0);
        // Only SQLiteException is caught and logged here; after it, the isModif steps below still
        // run.
        try {
            resolver.update(CaasHiCallStatusProvider.CAAS_PRIVACY_URI, values, "", new String[]{""});
        } catch (SQLiteException e) {
            LogUtils.error(TAG, "error save to privacy table");
        }
        // For a confirmed change the region's protocol is stored; for a withdrawal an empty string
        // is stored, which clears it in both the preferences and the settings database.
        if (isModif) {
            int region = LoginUtils.getRegion();
            savePrivacyToHistoryDatabases(context, confirm, timestamp, accountId, region);
            String protocol = "";
            if (confirm) {
                protocol = LoginUtils.getProtocolByRegion(region);
            }
            saveRegionProtocol(context, protocol);
            SharedPreferencesUtilsHelper.saveProtocolAndVersionToSettingDb(context, protocol);
        }
    }

    /**
     * Saved with apply() through getSp, like most of the HiCall state flags below.
     */
    public static void saveIsSupportInterworking(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveIsSupportInterworking: context is null");
            return;
        }
        getSp(context).edit().putBoolean(HICALL_IS_SUPPORT_INTERWORKING, isSupport).apply();
    }

    /**
     * Defaults to false when unset or when the context is null.
     */
    public static boolean isSupportInterworking(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isSupportInterworking: context is null");
            return false;
        }
        return getSp(context).getBoolean(HICALL_IS_SUPPORT_INTERWORKING, false);
    }

    public static void saveHicallRegisterState(Context context, boolean isRegister) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHicallRegisterState: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_HICALL_REGISTER_STATE, isRegister).apply();
    }

    /**
     * Defaults to false when unset or when the context is null.
     */
    public static boolean isHicallRegisterState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHicallRegisterState: context is null");
            return false;
        }
        return getSp(context).getBoolean(KEY_HICALL_REGISTER_STATE, false);
    }

    public static void saveHicallRegisteringState(Context context, boolean isRegistering) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHicallRegisteringState: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_HICALL_REGISTERING_STATE, isRegistering).apply();
    }

    /**
     * Defaults to false when unset or when the context is null.
     */
    public static boolean isHicallRegisteringState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHicallRegisteringState: context is null");
            return false;
        }
        return getSp(context).getBoolean(KEY_HICALL_REGISTERING_STATE, false);
    }

    /**
     * Empty values are rejected, so this never blanks the stored ISO or the cache. The cache is
     * set right after apply(), so reads in this process see the new value before the disk write
     * finishes.
     */
    public static void putPhoneNumberCountryIso(Context context, String iso) {
        if (context == null || TextUtils.isEmpty(iso)) {
            LogUtils.warn(TAG, "putPhoneNumberCountryIso: context is null");
            return;
        }
        getSp(context).edit().putString(PHONE_NUMBER_COUNTRY_ISO, iso).apply();
        countryIsoFromSp = iso;
    }

    /**
     * Returns an empty string for a null context; otherwise the result is served through the
     * cache.
     */
    public static String getPhoneNumberCountryIso(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getPhoneNumberCountryIso: context is null");
            return "";
        }
        return getCountryIsoFromSp(context);
    }

    /**
     * Only a non-empty value is cached. While nothing is stored, every call goes back to the
     * preferences. A later putPhoneNumberCountryIso replaces the cached value.
     */
    private static String getCountryIsoFromSp(Context context) {
        if (TextUtils.isEmpty(countryIsoFromSp)) {
            countryIsoFromSp = getSp(context).getString(PHONE_NUMBER_COUNTRY_ISO, "");
        }
        return countryIsoFromSp;
    }

    // Always reads from device-protected storage.
    private static SharedPreferences getSp(Context context) {
        // Creating a device-protected context unconditionally, even from one that already is,
        // resolves to the same file as getSharedPreferences(context).
        Context de = context.createDeviceProtectedStorageContext();
        return de.getSharedPreferences("hidsca_preference", 0);
    }

    /**
     * Empty codes are rejected, so the stored code can't be cleared through this method.
     */
    public static void putHiCallChooseCountryCode(Context context, String code) {
        if (context == null || TextUtils.isEmpty(code)) {
            LogUtils.warn(TAG, "putHiCallChooseCountryCode: context is null");
            return;
        }
        getSp(context).edit().putString(HICALL_CHOOSE_COUNTRY_CODE, code).apply();
    }

    public static String getHiCallChooseCountryCode(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHiCallChooseCountryCode: context is null");
            return "";
        }
        return getSp(context).getString(HICALL_CHOOSE_COUNTRY_CODE, "");
    }

    /**
     * Empty ISO values are rejected, like the country code.
     */
    public static void putHiCallChooseCountryIso(Context context, String iso) {
        if (context == null || TextUtils.isEmpty(iso)) {
            LogUtils.warn(TAG, "putHiCallChooseCountryIso: context is null");
            return;
        }
        getSp(context).edit().putString(HICALL_CHOOSE_COUNTRY_ISO, iso).apply();
    }

    public static String getHiCallChooseCountryIso(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHiCallChooseCountryIso: context is null");
            return "";
        }
        return getSp(context).getString(HICALL_CHOOSE_COUNTRY_ISO, "");
    }

    public static void putHiCallLoginState(Context context, int state) {
        if (context == null) {
            LogUtils.warn(TAG, "putHiCallLoginState: context is null");
            return;
        }
        getSp(context).edit().putInt(HI_CALL_LOGIN_STATE, state).apply();
    }

    /**
     * Returns -1 when no login state was ever stored or the context is null.
     */
    public static int getHiCallLoginState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHiCallLogined: context is null");
            return -1;
        }
        return getSp(context).getInt(HI_CALL_LOGIN_STATE, -1);
    }

    /**
     * Turning the feature off also removes the login flag, so isHiCallLoginSuccess reads false
     * afterwards. Turning it on leaves the login flag as it was.
     */
    public static void putHiCallEnableState(Context context, boolean enable) {
        if (context == null) {
            LogUtils.warn(TAG, "putHiCallEnableState: context is null");
            return;
        }
        getSp(context).edit().putBoolean(HI_CALL_ENABLE_STATE, enable).apply();
        if (!enable) {
            removeHiCallLoginFlag(context);
        }
    }

    public static boolean isHiCallEnable(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHiCallEnable: context is null");
            return false;
        }
        return getSp(context).getBoolean(HI_CALL_ENABLE_STATE, false);
    }

    public static void putHiCallLoginFlag(Context context, boolean isLogined) {
        if (context == null) {
            LogUtils.warn(TAG, "putHiCallLoginFlag: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_HICALL_LOGIN_FLAG, isLogined).apply();
    }

    /**
     * Defaults to false, which is also what it reads after removeHiCallLoginFlag.
     */
    public static boolean isHiCallLoginSuccess(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHiCallLoginSuccess: context is null");
            return false;
        }
        return getSp(context).getBoolean(KEY_HICALL_LOGIN_FLAG, false);
    }

    /**
     * Stores the encrypted form and caches the plain value, so later reads in this process skip
     * decryption.
     */
    public static void saveDeviceCommunicationID(Context context, String deviceCommunicationID) {
        put(context, KEY_HICALL_DEVICE_COM_ID, Encryptor.encrypt(deviceCommunicationID));
        sDeviceCommunicationID = deviceCommunicationID;
    }

    /**
     * Decrypts the stored value only while the cache is empty. Once a non-empty value is cached,
     * later reads return it without touching storage.
     */
    public static String getDeviceCommunicationID(Context context) {
        if (TextUtils.isEmpty(sDeviceCommunicationID)) {
            sDeviceCommunicationID = Encryptor.decrypt(getString(context, KEY_HICALL_DEVICE_COM_ID));
        }
        return sDeviceCommunicationID;
    }

    /**
     * Clears the stored value and the cache together, so the next read goes back to storage.
     */
    public static void removeDeviceCommunicationID(Context context) {
        remove(context, KEY_HICALL_DEVICE_COM_ID);
        sDeviceCommunicationID = "";
    }

    /**
     * Returns an empty string for a missing key and for a null context, so callers can't tell the
     * two apart.
     */
    public static String getString(Context context, String spItemName) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return "";
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getString(spItemName, "");
    }

    /**
     * Empty names are rejected, so the stored device name is never blanked here.
     */
    public static void saveDeviceName(Context context, String deviceName) {
        if (context == null || TextUtils.isEmpty(deviceName)) {
            LogUtils.warn(TAG, "saveDeviceName: context is invalid.");
            return;
        }
        getSp(context).edit().putString(KEY_VALUE_DEVICE_NAME, deviceName).apply();
    }

    public static String getDeviceName(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getDeviceName: context is null");
            return "";
        }
        return getSp(context).getString(KEY_VALUE_DEVICE_NAME, "");
    }

    /**
     * Same pattern as the device communication ID: the value is stored encrypted and cached in
     * plain text.
     */
    public static void savePhoneNumber(Context context, String phoneNumber) {
        put(context, KEY_HICALL_PHONE_NUMBER, Encryptor.encrypt(phoneNumber));
        sPhoneNumber = phoneNumber;
    }

    /**
     * Reads and decrypts only while the cache is empty; a cached non-empty number is returned
     * directly.
     */
    public static String getPhoneNumber(Context context) {
        if (TextUtils.isEmpty(sPhoneNumber)) {
            sPhoneNumber = Encryptor.decrypt(getString(context, KEY_HICALL_PHONE_NUMBER));
        }
        return sPhoneNumber;
    }

    public static void removePhoneNumber(Context context) {
        remove(context, KEY_HICALL_PHONE_NUMBER);
        sPhoneNumber = "";
    }

    /**
     * Only a non-empty stored value is passed to decrypt; otherwise an empty string is returned.
     * Unlike the phone number, the result is not cached.
     */
    public static String getNickName(Context context) {
        if (context == null) {
            return "";
        }
        String nickName = getString(context, KEY_HICALL_NICK_NAME);
        if (!TextUtils.isEmpty(nickName)) {
            return Encryptor.decrypt(nickName);
        }
        return "";
    }

    /**
     * Stored encrypted and not cached, so getDeviceLoginMode decrypts on every call.
     */
    public static void saveDeviceLoginMode(Context context, String loginMode) {
        put(context, KEY_HICALL_LOGIN_MODE, Encryptor.encrypt(loginMode));
    }

    public static String getDeviceLoginMode(Context context) {
        return Encryptor.decrypt(getString(context, KEY_HICALL_LOGIN_MODE));
    }

    /**
     * Stores the account id and the encrypted raw uid, then resets the shared account cache to the
     * new id. A null entity or context returns without writing anything.
     */
    public static void saveHmsInfo(Context context, ParcelHmsInfoEntity entity) {
        if (entity == null || context == null) {
            return;
        }
        String accountId;
        // The entity's own encrypted uid is used when present; otherwise the raw uid is encrypted
        // here with EncryptUtil.
        if (TextUtils.isEmpty(entity.getEncryptUid())) {
            accountId = EncryptUtil.encrypt(entity.getUid());
        } else {
            accountId = entity.getEncryptUid();
        }
        // An empty id is logged but still stored, so it overwrites any earlier account id.
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "saveHmsInfo encryptUid null");
        }
        put(context, HWACCOUNT_ID_KEY, accountId);
        // The raw uid is kept separately under a literal key, encrypted with Encryptor rather than
        // EncryptUtil.
        put(context, "hwaccount_uid", Encryptor.encrypt(entity.getUid()));
        // The account cache is cleaned and then seeded with the id just stored, so it matches what
        // getHmsInfo returns.
        AccountUserCache.getInstance().cleanAccountCache();
        AccountUserCache.getInstance().initAccountIdCache(accountId);
    }

    /**
     * Returns the stored account id as it is; an empty result is only logged, so callers must
     * handle it.
     */
    public static String getHmsInfo(Context context) {
        String accountId = getString(context, HWACCOUNT_ID_KEY);
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.error(TAG, "getHmsInfo accountId null");
        }
        return accountId;
    }

    /**
     * Reads the same key as getHmsInfo.
     */
    public static String getOldHwAccount(Context context) {
        return getHmsInfo(context);
    }

    // Falls back to the system setting when no local value exists yet.
    public static boolean isForceUpdateMeetimeContactsFlag(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isForceUpdateMeetimeContactsFlag: context is null");
            return false;
        }
        SharedPreferences sp = getSharedPreferences(context);
        // contains() separates a key that was never set from a stored false. On the first read the
        // Settings.System value is copied in, where 1 means true and anything else, including a
        // missing setting, means false. For example, a setting of 1 returns true and stores true,
        // after which the preference alone decides.
        if (!sp.contains(KEY_FORCE_UPDATE_MEETIME_CONTACTS)) {
            int isUpdate = Settings.System.getInt(context.getContentResolver(), KEY_FORCE_UPDATE_MEETIME_CONTACTS, 0);
            boolean isUpdateAdd = isUpdate == 1;
            LogUtils.info(TAG, "sync ForceUpdateMeetimeContacts from settings: " + isUpdateAdd);
            sp.edit().putBoolean(KEY_FORCE_UPDATE_MEETIME_CONTACTS, isUpdateAdd).apply();
            return isUpdateAdd;
        }
        return sp.getBoolean(KEY_FORCE_UPDATE_MEETIME_CONTACTS, false);
    }

    /**
     * Writes both the committed preference and the system setting, so the two match. If the
     * preference file is later cleared, the first read restores the value from the setting.
     */
    public static void saveForceUpdateMeetimeContactsFlag(Context context, boolean isUpdateMeetimeContacts) {
        if (context == null) {
            LogUtils.warn(TAG, "saveForceUpdateMeetimeContactsFlag: context is null");
            return;
        }
        LogUtils.info(TAG, "saveForceUpdateMeetimeContactsFlag: " + isUpdateMeetimeContacts);
        put(context, KEY_FORCE_UPDATE_MEETIME_CONTACTS, isUpdateMeetimeContacts);
        Settings.System.putInt(context.getContentResolver(), KEY_FORCE_UPDATE_MEETIME_CONTACTS, isUpdateMeetimeContacts ? 1 : 0);
    }

    // Falls back to the system setting when no local value exists yet.
    public static boolean isHicallMigrateState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHicallMigrateState: context is null");
            return false;
        }
        SharedPreferences sp = getSharedPreferences(context);
        // Same first-read copy from Settings.System as the force-update flag: a setting of 1
        // yields true, any other value yields false, and the result is kept in the preference.
        if (!sp.contains(KEY_HICALL_MIGRATE_STATE)) {
            boolean isMigrated = Settings.System.getInt(context.getContentResolver(), KEY_HICALL_MIGRATE_STATE, 0) == 1;
            sp.edit().putBoolean(KEY_HICALL_MIGRATE_STATE, isMigrated).apply();
            LogUtils.info(TAG, "sync HicallMigrateState from settings: " + isMigrated);
            return isMigrated;
        }
        return sp.getBoolean(KEY_HICALL_MIGRATE_STATE, false);
    }

    /**
     * Saved with apply() through putAsync, while saveForceUpdateMeetimeContactsFlag uses the
     * committing put; both also write the system setting as 1 or 0.
     */
    public static void saveHicallDataMigrate(Context context, boolean isMigrated) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHicallDataMigrate: context is null");
            return;
        }
        putAsync(context, KEY_HICALL_MIGRATE_STATE, isMigrated);
        Settings.System.putInt(context.getContentResolver(), KEY_HICALL_MIGRATE_STATE, isMigrated ? 1 : 0);
    }

    /**
     * Asks the remote call service for the current mode and caches its answer. When the service is
     * null or the call throws RemoteException, it falls back to the last cached value, which is
     * false if none was ever saved.
     */
    public static boolean getEnableSavingMobileDataMode(Context context) {
        ICaasCallService callService = CaasServicePoolAdapter.getInstance().getCallService();
        if (callService != null) {
            try {
                boolean enable = callService.isEnableSaveFlowMode();
                put(context, HICALL_SAVING_MOBILE_DATA_MODE, enable);
                return enable;
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "getEnableSavingMobileDataMode fail for remote exception");
            }
        } else {
            LogUtils.warn(TAG, "getEnableSavingMobileDataMode fail for remote service is null");
        }
        return getBoolean(context, HICALL_SAVING_MOBILE_DATA_MODE);
    }

    /**
     * Stores the value locally only after the remote call succeeds, so the cached mode reflects
     * what the service accepted. With no service, or after a RemoteException, nothing is saved.
     */
    public static void saveEnableSavingMobileDataMode(Context context, boolean isEnable) {
        ICaasCallService callService = CaasServicePoolAdapter.getInstance().getCallService();
        if (callService != null) {
            try {
                callService.enableSaveFlowMode(isEnable);
                put(context, HICALL_SAVING_MOBILE_DATA_MODE, isEnable);
            } catch (RemoteException e) {
                LogUtils.warn(TAG, "saveEnableSavingMobileDataMode fail for remote exception");
            }
        } else {
            LogUtils.warn(TAG, "saveEnableSavingMobileDataMode fail for remote service is null");
        }
    }

    public static void saveHicallAccountVersion(Context context, int accountVersion) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHicallAccountVersion: context is invalid.");
            return;
        }
        getSp(context).edit().putInt(HICALL_DEVICE_ACCOUNT_VERSION, accountVersion).apply();
    }

    /**
     * Returns 0 when no version was saved or the context is null.
     */
    public static int getHicallAccountVersion(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHicallAccountVersion: context is null");
            return 0;
        }
        return getSp(context).getInt(HICALL_DEVICE_ACCOUNT_VERSION, 0);
    }

    public static void saveHicallAccountVersionForContacts(Context context, int accountVersion) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHicallAccountVersionForContacts: context is invalid.");
            return;
        }
        getSp(context).edit().putInt(HICALL_DEVICE_ACCOUNT_VERSION_CONTACTS_PROFILE, accountVersion).apply();
    }

    public static int getHicallAccountVersionForContacts(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHicallAccountVersionForContacts: context is null");
            return 0;
        }
        return getSp(context).getInt(HICALL_DEVICE_ACCOUNT_VERSION_CONTACTS_PROFILE, 0);
    }

    /**
     * Only a getter for HICALL_CONTACT_NOTES_VERSION appears here; it reads 0 until that key is
     * written.
     */
    public static int getHicallContactNotesVersion(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHicallContactNotesVersion: context is null");
            return 0;
        }
        return getSp(context).getInt(HICALL_CONTACT_NOTES_VERSION, 0);
    }

    public static void saveHicallContactNotesVersionForContacts(Context context, int notesVersion) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHicallContactNotesVersionForContacts: context is invalid.");
            return;
        }
        getSp(context).edit().putInt(HICALL_CONTACT_NOTES_VERSION_CONTACTS_PROFILE, notesVersion).apply();
    }

    public static int getHicallContactNotesVersionForContacts(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHicallContactNotesVersionForContacts: context is null");
            return 0;
        }
        return getSp(context).getInt(HICALL_CONTACT_NOTES_VERSION_CONTACTS_PROFILE, 0);
    }

    /**
     * Reads any boolean key from the device-protected file; absent keys read false.
     */
    public static boolean isHiCallProfileSupport(Context context, String key) {
        if (context == null || key == null) {
            LogUtils.warn(TAG, "isHiCallProfileSupport: context or key is null");
            return false;
        }
        return getSp(context).getBoolean(key, false);
    }

    public static void saveHiCallProfileState(Context context, String key, boolean state) {
        if (context == null || key == null) {
            LogUtils.warn(TAG, "saveHiCallProfileState: context or key is null");
            return;
        }
        getSp(context).edit().putBoolean(key, state).apply();
    }

    /**
     * Fills the caller's two-element array from the stored "width,height" text and returns true
     * only when both parts parse. For example, the stored text 1920,1080 sets resolution[0] to
     * 1920 and resolution[1] to 1080.
     */
    public static boolean getHiCallProfileResolution(Context context, int[] resolution) {
        if (context == null || resolution == null || resolution.length != 2) {
            LogUtils.warn(TAG, "saveHiCallProfileState: context or resolution array is invalid.");
            return false;
        }
        String resolutionStr = getSp(context).getString(HICALL_PROFILE_RESOLUTION, "");
        // An unset value is the empty string, which split turns into a single element, so the
        // length check returns false.
        String[] res = resolutionStr.split(",");
        if (res.length != 2) {
            return false;
        }
        // Index 0 is written before index 1 is parsed, so when the second number fails the array
        // may already hold the first.
        try {
            resolution[0] = Integer.parseInt(res[0]);
            resolution[1] = Integer.parseInt(res[1]);
            return true;
        } catch (NumberFormatException e) {
            LogUtils.error(TAG, "getHiCallProfileResolution NumberFormatException");
            return false;
        }
    }

    /**
     * Stores the pair as comma-joined text; for example {1280, 720} becomes 1280,720, which
     * getHiCallProfileResolution parses back.
     */
    public static void saveHiCallProfileResolution(Context context, int[] resolution) {
        if (context == null || resolution == null || resolution.length != 2) {
            LogUtils.warn(TAG, "saveHiCallProfileState: context or resolution array is invalid.");
            return;
        }
        StringBuilder resolutionString = new StringBuilder();
        resolutionString.append(resolution[0]).append(",").append(resolution[1]);
        getSp(context).edit().putString(HICALL_PROFILE_RESOLUTION, resolutionString.toString()).apply();
    }

    public static void saveHiCallProfileProductCust(Context context, long custInfo) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHiCallProfileProductCust: context is invalid.");
            return;
        }
        getSp(context).edit().putLong(HICALL_PROFILE_PRODUCT_CUST, custInfo).apply();
    }

    /**
     * Returns 0 when no value was saved or the context is null.
     */
    public static long getHiCallProfileProductCust(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHiCallProfileProductCust: context is null");
            return 0;
        }
        return getSp(context).getLong(HICALL_PROFILE_PRODUCT_CUST, 0);
    }

    public static void saveProfileContactsAbility(Context context, long ability) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHiCallProfileState: context or key is null");
            return;
        }
        getSp(context).edit().putLong(HICALL_PROFILE_CONTACTS_ABILITY, ability).apply();
    }

    /**
     * Returns 0 when unset, the same value returned for a null context.
     */
    public static long getProfileContactsAbility(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHiCallProfileState: context or key is null");
            return 0;
        }
        return getSp(context).getLong(HICALL_PROFILE_CONTACTS_ABILITY, 0);
    }

    public static void saveProfileMsgServiceSupport(Context context, long support) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHiCallProfileState: context or key is null");
            return;
        }
        getSp(context).edit().putLong(HICALL_PROFILE_SUPPORT_MESSAGE_SERVICE, support).apply();
    }

    /**
     * Returns 0 when unset, the same value returned for a null context.
     */
    public static long getProfileMsgServiceSupport(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "saveHiCallProfileState: context or key is null");
            return 0;
        }
        return getSp(context).getLong(HICALL_PROFILE_SUPPORT_MESSAGE_SERVICE, 0);
    }

    /**
     * Goes through the committing getBoolean and put pair rather than getSp.
     */
    public static boolean isSupportHiCallProfile(Context context) {
        return getBoolean(context, HICALL_PROFILE_STATE_KEY);
    }

    public static void saveSupportHiCallProfile(Context context, boolean isSupportHiCallProfile) {
        put(context, HICALL_PROFILE_STATE_KEY, isSupportHiCallProfile);
    }

    public static String getHiCallProfileCfg(Context context) {
        return getString(context, HICALL_PROFILE_CFG_KEY);
    }

    public static void saveHiCallProfileCfg(Context context, String cfg) {
        put(context, HICALL_PROFILE_CFG_KEY, cfg);
    }

    public static String getAccountPhotoUrl(Context context) {
        return getString(context, KEY_HICALL_ACCOUNT_PHOTO_URL);
    }

    public static String getLatestAccountPhotoUrl(Context context) {
        return getString(context, KEY_HICALL_LATEST_ACCOUNT_PHOTO_URL);
    }

    public static void saveAccountPhotoUrl(Context context, String url) {
        put(context, KEY_HICALL_ACCOUNT_PHOTO_URL, url);
    }

    public static void saveLatestAccountPhotoUrl(Context context, String latestUrl) {
        put(context, KEY_HICALL_LATEST_ACCOUNT_PHOTO_URL, latestUrl);
    }

    /**
     * Removes both the current and the latest photo URL, so each reads as an empty string
     * afterwards.
     */
    public static void clearAccountPhotoInfo(Context context) {
        remove(context, KEY_HICALL_ACCOUNT_PHOTO_URL);
        remove(context, KEY_HICALL_LATEST_ACCOUNT_PHOTO_URL);
    }

    public static void saveLastQueryMissedCallTime(Context context, long last_query_missedCallLog_time) {
        put(context, HICALL_LASTTIME_OF_QUERY_MISSEDCALLLOG, last_query_missedCallLog_time);
    }

    /**
     * Returns 0 when no query time was ever saved.
     */
    public static long getLastQueryMissedCallTime(Context context) {
        return getLong(context, HICALL_LASTTIME_OF_QUERY_MISSEDCALLLOG);
    }

    public static void saveMissedCallLogFlag(Context context, boolean missedCallLog_flag) {
        put(context, HICALL_MISSEDCALLLOG_EXIST, missedCallLog_flag);
    }

    public static boolean getMissedCallLogFlag(Context context) {
        return getBoolean(context, HICALL_MISSEDCALLLOG_EXIST);
    }

    public static void saveMissedCallLogSyncFailedFlag(Context context, boolean missedCallLog_sync_failed) {
        put(context, HICALL_MISSEDCALLLOG_SYNC_FAIL, missedCallLog_sync_failed);
    }

    public static boolean getMissedCallLogSyncFailedFlag(Context context) {
        return getBoolean(context, HICALL_MISSEDCALLLOG_SYNC_FAIL);
    }

    /**
     * Saves the protocol with apply() and then calls
     * HiCallCloudCapabilityTracker.saveHiCallEnableMessageState. That call runs even when the
     * protocol is empty, as it is when privacy is cleared.
     */
    public static void saveRegionProtocol(Context context, String protocolUrl) {
        if (context == null) {
            LogUtils.error(TAG, "saveRegionProtocol, context is null");
            return;
        }
        putAsync(context, HICALL_REGION_PROTOCOL, protocolUrl);
        HiCallCloudCapabilityTracker.getInstance().saveHiCallEnableMessageState();
    }

    public static String getRegionProtocol(Context context) {
        return getString(context, HICALL_REGION_PROTOCOL);
    }

    /**
     * Empty codes are rejected, so an earlier code stays in place; clearRegisterCountryCode
     * removes it.
     */
    public static void setRegisterCountryCode(Context context, String countryCode) {
        if (context == null || TextUtils.isEmpty(countryCode)) {
            LogUtils.error(TAG, "country code is null");
            return;
        }
        put(context, HWACCOUNT_REGISTER_COUNTRYCODE, countryCode);
        // Each successful save also writes a 1 or 0 support flag through SettingsValueApi, taken
        // from AppConfig at the time of the call.
        SettingsValueApi.create().saveSupportHaOnReport(context, AppConfig.getInstance().isSupportHaOnReport() ? "1" : "0");
    }

    public static String getRegisterCountryCode(Context context) {
        if (context == null) {
            return "";
        }
        return getString(context, HWACCOUNT_REGISTER_COUNTRYCODE);
    }

    public static void clearRegisterCountryCode(Context context) {
        remove(context, HWACCOUNT_REGISTER_COUNTRYCODE);
    }

    /**
     * Every removal here goes through SharedPreferencesUtilsHelper; only removeNotificationBanner,
     * removeHiCallLoginFlag and the two clear methods edit a file directly.
     */
    public static void remove(Context context, String key) {
        SharedPreferencesUtilsHelper.remove(context, key);
    }

    public static void setMissedCallCount(Context context, int count) {
        if (context == null) {
            return;
        }
        put(context, KEY_MISSED_CALL_COUNT, count);
    }

    public static int getMissedCallCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_MISSED_CALL_COUNT);
    }

    /**
     * Reads from the separate MEETIME_PREFERENCE file in device-protected storage, not from the
     * main file, and returns 0 when the key is absent.
     */
    public static int getOldMissedCallNum(Context context, String key) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return 0;
        }
        return getSharedPreferences(context, MEETIME_PREFERENCE, 0).getInt(key, 0);
    }

    public static void putMessageCapability(Context context, boolean enableMessageCapability) {
        if (context == null) {
            LogUtils.warn(TAG, "putMessageCapability: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_MESSAGE_CAPABILITY, enableMessageCapability).apply();
    }

    /**
     * Defaults to true both when unset and for a null context, and it never returns null.
     */
    public static Boolean getMessageCapability(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getMessageCapability: context is null");
            return true;
        }
        return getSp(context).getBoolean(KEY_MESSAGE_CAPABILITY, true);
    }

    public static void removeHiCallLoginFlag(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "removeHiCallLoginFlag: context is null");
            return;
        }
        getSp(context).edit().remove(KEY_HICALL_LOGIN_FLAG).apply();
    }

    public static void setHiCallMeetimeRecommendState(Context context, Boolean isRecommend) {
        if (context == null) {
            LogUtils.warn(TAG, "getHiCallMeetimeRecommendState: context is null");
        } else {
            getSp(context).edit().putBoolean(HI_CALL_MEETIME_RECOMMEND_ENABLE, isRecommend).apply();
        }
    }

    /**
     * Defaults to true when unset but returns FALSE for a null context.
     */
    public static Boolean getHiCallMeetimeRecommendState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHiCallMeetimeRecommendState: context is null");
            return Boolean.FALSE;
        }
        return getSp(context).getBoolean(HI_CALL_MEETIME_RECOMMEND_ENABLE, true);
    }

    public static void putHiCallEnableManuallyState(Context context, boolean state) {
        if (context == null) {
            LogUtils.warn(TAG, "putHiCallEnableManuallyState: context is null");
            return;
        }
        getSp(context).edit().putBoolean(HI_CALL_ENABLE_MANUALLY, state).apply();
    }

    public static boolean isHiCallEnableManually(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHiCallEnableManually: context is null");
            return false;
        }
        return getSp(context).getBoolean(HI_CALL_ENABLE_MANUALLY, false);
    }

    /**
     * The literal key equals HWACCOUNT_ID_KEY. Only the account id is removed; the separately
     * stored encrypted uid stays.
     */
    public static void clearHwAccount(Context context) {
        LogUtils.info(TAG, "clearHwAccount");
        remove(context, "hwaccount_id");
    }

    public static void clearHiCallUserExperienceEnable(@NonNull Context context) {
        remove(context, KEY_HICALL_USER_EXPERIENCE_ENABLE);
    }

    /**
     * A null deviceID is accepted; in SharedPreferences a null putString value acts as a removal.
     */
    public static void putLatestDeviceId(Context context, String deviceID) {
        if (context == null) {
            LogUtils.warn(TAG, "putLatestDeviceId: context is null");
            return;
        }
        getSp(context).edit().putString(LATEST_DEVICE_ID, deviceID).apply();
    }

    public static String getLatestDeviceId(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getLatestDeviceId: context is null");
            return "";
        }
        return getSp(context).getString(LATEST_DEVICE_ID, "");
    }

    public static void putLatestHwAccountId(Context context, String accountId) {
        if (context == null) {
            LogUtils.warn(TAG, "putLatestHwAccount: context is null");
            return;
        }
        getSp(context).edit().putString(LATEST_ACCOUTN_ID, accountId).apply();
    }

    public static String getLatestHwAccount(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getLatestHwAccount: context is null");
            return "";
        }
        return getSp(context).getString(LATEST_ACCOUTN_ID, "");
    }

    public static boolean getNeedUpdateCapability(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getNeedUpdateCapability: context is null");
            return false;
        }
        return getSp(context).getBoolean(IS_NEED_UPDATE_CAPABILITY, false);
    }

    public static void putNeedUpdateCapability(Context context, boolean needUpdate) {
        if (context == null) {
            LogUtils.warn(TAG, "putNeedUpdateCapability: context is null");
            return;
        }
        getSp(context).edit().putBoolean(IS_NEED_UPDATE_CAPABILITY, needUpdate).apply();
    }

    public static void putMessageEnableState(Context context, boolean enable) {
        if (context == null) {
            LogUtils.warn(TAG, "putMessageEnableState: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_ENABLE_MESSAGE, enable).apply();
    }

    public static boolean getMessageEnableState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getMessageEnableState: context is null");
            return false;
        }
        return getSp(context).getBoolean(KEY_ENABLE_MESSAGE, false);
    }

    public static void saveRemovedAccountId(Context context, String accountId) {
        put(context, KEY_REMOVED_ACCOUNT_ID, accountId);
    }

    public static String getRemovedAccountId(Context context) {
        return getString(context, KEY_REMOVED_ACCOUNT_ID);
    }

    /**
     * Updates the cache before the committed write, so in-process reads see the new state even
     * while the write is still running.
     */
    public static void saveCloneAutoRegisterStatus(Context context, int cloneStatus) {
        LogUtils.info(TAG, "saveCloneStatus: " + cloneStatus);
        sCloneAutoRegisterState = cloneStatus;
        put(context, CLONE_AUTO_REGISTER_STATE, cloneStatus);
    }

    /**
     * Served from the cache only when positive. A cached 0 or -1 sends each call back to storage.
     * For example, after saving 2, reads return 2 from memory, while after saving 0 every read
     * goes to the preferences. A null context with no positive cache returns 0 and leaves the
     * cache unchanged.
     */
    public static int getCloneAutoRegisterStatus(Context context) {
        if (sCloneAutoRegisterState > 0) {
            return sCloneAutoRegisterState;
        }
        if (context == null) {
            LogUtils.error(TAG, "getCloneAutoRegisterStatus: context is null");
            return 0;
        }
        sCloneAutoRegisterState = getInt(context, CLONE_AUTO_REGISTER_STATE);
        return sCloneAutoRegisterState;
    }

    public static void putHasSyncHiCallEnableState(Context context, boolean enableState) {
        if (context == null) {
            LogUtils.warn(TAG, "putHasSyncHiCallEnableState: context is null");
            return;
        }
        getSp(context).edit().putBoolean(HAS_SYNC_HI_CALL_ENABLE_STATE, enableState).apply();
    }

    public static boolean isHasSyncHiCallEnableState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isHasSyncHiCallEnableState: context is null");
            return false;
        }
        return getSp(context).getBoolean(HAS_SYNC_HI_CALL_ENABLE_STATE, false);
    }

    public static void setUnreadCommentCount(Context context, int count) {
        put(context, KEY_UNREAD_COMMENT_COUNT, count);
    }

    public static int getUnreadCommentCount(Context context) {
        return getInt(context, KEY_UNREAD_COMMENT_COUNT);
    }

    /**
     * Written through SharedPreferencesHelper, so clearPiplInfo removes it through the same
     * helper.
     */
    public static void setPersonalAdStatus(Context context, boolean preferenceStatus) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.put(context, KEY_RECEIVE_PERSONAL_ADS, Boolean.valueOf(preferenceStatus));
    }

    /**
     * Defaults to true when never set, and also for a null context.
     */
    public static boolean getPersonalAdStatus(Context context) {
        if (context == null) {
            return true;
        }
        return SharedPreferencesHelper.getBoolean(context, KEY_RECEIVE_PERSONAL_ADS, true);
    }

    public static void setUnreadMsgTotalCount(Context context, int count) {
        if (context == null) {
            return;
        }
        put(context, KEY_UNREAD_MSG_TOTAL_COUNT, count);
    }

    public static void setUnreadHiContactCount(Context context, int count) {
        if (context == null) {
            return;
        }
        put(context, KEY_UNREAD_HICONTACT_COUNT, count);
    }

    public static void setUnreadHiContactChange(Context context, int count) {
        if (context == null) {
            return;
        }
        put(context, KEY_UNREAD_HICONTACT_CHANGE, count);
    }

    public static void setMeetimeStoryInitialized(Context context) {
        if (context == null) {
            return;
        }
        put(context, MEETIME_STORY_INITIALIZED, true);
    }

    public static boolean isMeetimeStoryInitialized(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, MEETIME_STORY_INITIALIZED);
    }

    public static void clearMeetimeStoryInitialized(Context context) {
        if (context == null) {
            return;
        }
        remove(context, MEETIME_STORY_INITIALIZED);
    }

    public static void setChangeAccount(Context context, boolean changeAccount) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_CHANGE_ACCOUNT, changeAccount);
    }

    public static boolean isChangeAccount(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_IS_CHANGE_ACCOUNT);
    }

    public static void setChildAccount(Context context, boolean isChildEnable) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_CHILD_ACCOUNT, isChildEnable);
    }

    public static boolean isChildAccount(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_IS_CHILD_ACCOUNT);
    }

    public static void saveCaasExtendedTrsConfigCompletedVer(Context context, int ver) {
        if (context == null) {
            return;
        }
        put(context, KEY_EXTENDED_TRS_CONFIG_COMPLETED_VER, ver);
    }

    /**
     * Returns -1 when no version was saved or the context is null. A saved version such as
     * EXTENDED_TRS_CONFIG_COMPLETED_CURRENT_VER, which is 1, reads back unchanged.
     */
    public static int isCaasExtendedTrsConfigCompletedVer(Context context) {
        if (context == null) {
            return -1;
        }
        return getInt(context, KEY_EXTENDED_TRS_CONFIG_COMPLETED_VER, -1);
    }

    public static void saveP2pTransferInfo(Context context, String p2pTransferInfo) {
        if (context == null) {
            LogUtils.warn(TAG, "saveP2pTransferInfo: context is null");
            return;
        }
        getSp(context).edit().putString(KEY_P2P_TRANSFER_INFO, p2pTransferInfo).apply();
    }

    public static String getP2pTransferInfo(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getP2pTransferInfo: context is null");
            return "";
        }
        return getSp(context).getString(KEY_P2P_TRANSFER_INFO, "");
    }

    public static void setBeidouMsgVersionCompatibility(Context context, boolean enable) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "setBeidouMsgVersionCompatibility: " + enable);
        put(context, BEIDOU_MSG_VERSION_COMPATIBILITY, enable);
    }

    public static boolean getBeidouMsgVersionCompatibility(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, BEIDOU_MSG_VERSION_COMPATIBILITY, false);
    }

    /**
     * Stored as an int so the getter can report three states: 1 supported, 0 not supported, and -1
     * never saved.
     */
    public static void saveOldAppConfigSupportMsg(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveOldAppConfigSupportMsg: context is null");
            return;
        }
        getSp(context).edit().putInt(KEY_OLD_APPCONFIG_SUPPORT_MSG, isSupport ? 1 : 0).apply();
    }

    /**
     * Returns -1 when the flag was never saved or the context is null, and otherwise 1 or 0.
     */
    public static int isOldAppConfigSupportMsg(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isOldAppConfigSupportMsg: context is null");
            return -1;
        }
        return getSp(context).getInt(KEY_OLD_APPCONFIG_SUPPORT_MSG, -1);
    }

    public static void saveOldAppConfigSupportContactsAbility(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveOldAppConfigSupportContactsAbility: context is null");
            return;
        }
        getSp(context).edit().putInt(KEY_OLD_APPCONFIG_SUPPORT_CONTACTS_ABILITY, isSupport ? 1 : 0).apply();
    }

    public static int isOldAppConfigSupportContactsAbility(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isOldAppConfigSupportContactsAbility: context is null");
            return -1;
        }
        return getSp(context).getInt(KEY_OLD_APPCONFIG_SUPPORT_CONTACTS_ABILITY, -1);
    }

    public static void saveOldAppConfigSupportSyncContacts(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveOldAppConfigSupportSyncContacts: context is null");
            return;
        }
        getSp(context).edit().putInt(KEY_OLD_APPCONFIG_SUPPORT_SYNC_CONTACTS, isSupport ? 1 : 0).apply();
    }

    public static int isOldAppConfigSupportSyncContacts(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isOldAppConfigSupportSyncContacts: context is null");
            return -1;
        }
        return getSp(context).getInt(KEY_OLD_APPCONFIG_SUPPORT_SYNC_CONTACTS, -1);
    }

    /**
     * Unlike the message and contacts flags, the MPC flags are plain booleans, so "never saved"
     * reads the same as false.
     */
    public static void saveOldAppConfigSupportMpc(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveOldAppConfigSupportMpc: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_OLD_APPCONFIG_SUPPORT_MPC, isSupport).apply();
    }

    public static boolean isOldAppConfigSupportMpc(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isMpcCapabilitySupport: context is null");
            return false;
        }
        return getSp(context).getBoolean(KEY_OLD_APPCONFIG_SUPPORT_MPC, false);
    }

    public static void saveOldAppConfigSupportGroupMpc(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveOldAppConfigSupportGroupMpc: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_OLD_APPCONFIG_SUPPORT_GROUP_MPC, isSupport).apply();
    }

    public static boolean isOldAppConfigSupportGroupMpc(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isGroupMpcCapabilitySupport: context is null");
            return false;
        }
        return getSp(context).getBoolean(KEY_OLD_APPCONFIG_SUPPORT_GROUP_MPC, false);
    }

    public static void saveOldHicallCallFeatureAbility(Context context, long callFeatureAbility) {
        if (context == null) {
            LogUtils.warn(TAG, "saveOldHicallCallFeatureAbility: context is null");
            return;
        }
        getSp(context).edit().putLong(KEY_OLD_APPCONFIG_SUPPORT_CALL_FEATURE_ABILITY, callFeatureAbility).apply();
    }

    /**
     * Returns -1 when no ability was saved or the context is null.
     */
    public static long getOldHicallCallFeatureAbility(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getOldHicallCallFeatureAbility: context is null");
            return -1;
        }
        return getSp(context).getLong(KEY_OLD_APPCONFIG_SUPPORT_CALL_FEATURE_ABILITY, -1);
    }

    public static void saveSmsFolderStatus(Context context, boolean smsFolderStatus) {
        put(context, KEY_SMS_FOLDER_SWITCH, smsFolderStatus);
    }

    /**
     * Defaults to true when unset; a null context gives false.
     */
    public static boolean getSmsFolderStatus(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getBoolean(KEY_SMS_FOLDER_SWITCH, true);
    }

    public static boolean getHWAccountLogoutState(Context context) {
        LogUtils.info(TAG, "getHWAccountLogoutState");
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_HW_ACCOUNT_LOGOUT_STATE);
    }

    public static boolean isOverseaAccountRegisterInChina(Context context) {
        return getBoolean(context, OVERSEA_ACCOUNT_REGISTER_IN_CHINA);
    }

    public static void saveOverseaAccountRegisterInChinaFlag(Context context, boolean isOverseaAccoount) {
        put(context, OVERSEA_ACCOUNT_REGISTER_IN_CHINA, isOverseaAccoount);
    }

    public static void saveOldKidHicallMessageAbility(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveOldKidHicallMessageAbility: context is null");
            return;
        }
        getSp(context).edit().putInt(KEY_OLD_APPCONFIG_SUPPORT_KID_WATCH_MESSAGE_ABILITY, isSupport ? 1 : 0).apply();
    }

    public static int isOldKidHicallMessageAbility(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isOldKidHicallMessageAbility: context is null");
            return -1;
        }
        return getSp(context).getInt(KEY_OLD_APPCONFIG_SUPPORT_KID_WATCH_MESSAGE_ABILITY, -1);
    }

    public static boolean isSupportTransferCompletely(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isSupportTransferCompletely: context is null");
            return false;
        }
        return getSp(context).getBoolean(KEY_OLD_APPCONFIG_SUPPORT_TRANSFER_COMPLETELY, false);
    }

    public static void setSupportTransferCompletely(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "setSupportTransferCompletely: context is null");
            return;
        }
        getSp(context).edit().putBoolean(KEY_OLD_APPCONFIG_SUPPORT_TRANSFER_COMPLETELY, isSupport).apply();
    }

    public static void saveBindPhoneNumberCount(Context context, int number) {
        if (context == null) {
            return;
        }
        put(context, KEY_BIND_PHONE_NUMBER_COUNT, number);
    }

    /**
     * A null context returns 1, the DEFAULT_BIND_NUMBER_COUNT value, but an unset key with a valid
     * context returns 0.
     */
    public static int getBindPhoneNumberCount(Context context) {
        if (context == null) {
            return 1;
        }
        return getInt(context, KEY_BIND_PHONE_NUMBER_COUNT);
    }

    /**
     * Logs before the null check, so the requested state appears in the log even when nothing is
     * saved.
     */
    public static void setHWAccountLogoutState(Context context, boolean isLogout) {
        LogUtils.info(TAG, "setHWAccountLogoutState logoutState " + isLogout);
        if (context == null) {
            return;
        }
        put(context, KEY_HW_ACCOUNT_LOGOUT_STATE, isLogout);
    }

    public static void saveConfigVersion(Context context, int configVersion) {
        put(context, KEY_CONFIG_VERSION, configVersion);
    }

    /**
     * Returns 0 when no version was saved or the context is null.
     */
    public static int getConfigVersion(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_CONFIG_VERSION);
    }

    public static boolean isDelayedForAbilityUpdate(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isDelayedForAbilityUpdate: context is null");
            return false;
        }
        return getSp(context).getBoolean(IS_DELAYED_FOR_ABILITY_UPDATE, false);
    }

    public static void saveIsDelayedForAbilityUpdate(Context context, boolean isDelayed) {
        if (context == null) {
            LogUtils.error(TAG, "saveIsDelayedForAbilityUpdate: context is null");
        } else {
            getSp(context).edit().putBoolean(IS_DELAYED_FOR_ABILITY_UPDATE, isDelayed).apply();
        }
    }

    public static void setContactPermissionStatus(Context context, boolean isEnabled) {
        if (context == null) {
            return;
        }
        put(context, KEY_CONTACT_PERMISSION_STATUS, isEnabled);
    }

    public static void saveIsSupportMissedCallLog(Context context, boolean isSupport) {
        if (context == null) {
            LogUtils.warn(TAG, "saveIsSupportMissedCallLog: context is null");
            return;
        }
        getSp(context).edit().putBoolean(HICALL_IS_SUPPORT_MISSEDCALLLOG, isSupport).apply();
    }

    public static boolean isSupportMissedCallLog(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "isSupportMissedCallLog: context is null");
            return false;
        }
        return getSp(context).getBoolean(HICALL_IS_SUPPORT_MISSEDCALLLOG, false);
    }

    /**
     * Marks the guidance page as entered, sets the clone auto-register state to 0, and clears one
     * specific kicked-out type.
     */
    public static void saveUserEnterGuidancePageFlag(Context context) {
        put(context, KEY_USER_ENTER_GUIDANCE_PAGE_FLAG, true);
        saveCloneAutoRegisterStatus(context, 0);
        // Only a stored type of 5 is reset to DEFAULT_VALUE. doNotify false keeps the reset local,
        // without the provider or settings update.
        if (getKickoutCurDevice(context) == 5) {
            putKickoutCurDevice(context, DEFAULT_VALUE, false);
        }
    }

    public static boolean isUserEnterGuidancePageFlag(Context context) {
        return getBoolean(context, KEY_USER_ENTER_GUIDANCE_PAGE_FLAG, false);
    }

    public static void clearUserEnterGuidancePageFlag(Context context) {
        remove(context, KEY_USER_ENTER_GUIDANCE_PAGE_FLAG);
    }

    /**
     * Stored as a string through SharedPreferencesUtilsHelper and returned as it is by
     * getLoginConfig.
     */
    public static void putLoginConfig(Context context, String jsonString) {
        put(context, LOGIN_CONFIG, jsonString);
    }

    public static String getLoginConfig(Context context) {
        return getString(context, LOGIN_CONFIG);
    }

    public static void saveSwitchOffHandset(Context context, boolean switchOff) {
        put(context, HICALL_SWITCH_OFF_HANDSET_KEY, switchOff);
    }

    public static boolean isSwitchOffHandset(Context context) {
        return getBoolean(context, HICALL_SWITCH_OFF_HANDSET_KEY);
    }

    /**
     * Uses a literal key that has no named constant in this class.
     */
    public static void putUpgradeQueryUidFlag(Context context, boolean hasUpgradeQueryUidFlag) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        put(context, "has_upgrade_query_uid_sp", hasUpgradeQueryUidFlag);
    }

    public static boolean hasUpgradeQueryUidFlag(Context context) {
        if (context == null) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return false;
        }
        return getBoolean(context, "has_upgrade_query_uid_sp", false);
    }

    /**
     * Clears the same-named file in credential-encrypted storage, which is a different file from
     * the device-protected one the accessors use. A device-protected context is refused because
     * clearing through it would wipe the file the accessors read.
     */
    public static void deleteSharedPreferenceFromCe(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "deleteSharedPreferenceFromCe: context is null");
            return;
        } else if (context.isDeviceProtectedStorage()) {
            LogUtils.warn(TAG, "deleteSharedPreferenceFromCe: context is de");
            return;
        } else {
            context.getSharedPreferences("hidsca_preference", 0).edit().clear().apply();
        }
    }

    /**
     * Clears every key in the device-protected file the accessors use. The static caches are not
     * reset, so the cached phone number, device ID, country ISO, privacy flag and clone state keep
     * their values until they are overwritten.
     */
    public static void deleteSharedPreferenceFromDe(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "deleteSharedPreferenceFromDe: context is null");
        } else {
            getSp(context).edit().clear().apply();
        }
    }

    public static int getUnreadHicontactCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_UNREAD_HICONTACT_COUNT);
    }

    public static int getUnreadHicontactChangeCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_UNREAD_HICONTACT_CHANGE);
    }

    public static int getUnreadMsgTotalCount(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_UNREAD_MSG_TOTAL_COUNT);
    }

    /**
     * Keeps the topic ids as a JSON array string without duplicates. For example, a stored list of
     * t1 plus topic t2 gives t1,t2, and adding t1 again rewrites the same list. An unset or
     * unparsable value, if fromJsonArray returns null for it, starts a new list.
     */
    public static void addNewStoryTopic(Context context, String topicId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        List<String> topicList = JsonUtils.fromJsonArray(getString(context, KEY_NEW_STORY_TOPIC), String.class);
        if (topicList == null) {
            topicList = new ArrayList<>();
        }
        if (!topicList.contains(topicId)) {
            topicList.add(topicId);
        }
        put(context, KEY_NEW_STORY_TOPIC, JsonUtils.toJson(topicList));
    }

    /**
     * Rewrites the list only when the id is present; an unset list or an unknown id leaves storage
     * untouched.
     */
    public static void removeNewStoryTopic(Context context, String topicId) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        List<String> topicList = JsonUtils.fromJsonArray(getString(context, KEY_NEW_STORY_TOPIC), String.class);
        if (topicList != null && topicList.contains(topicId)) {
            topicList.remove(topicId);
            put(context, KEY_NEW_STORY_TOPIC, JsonUtils.toJson(topicList));
        }
    }

    /**
     * Compares the stored text with JsonUtils' form of an empty list, so a list emptied by
     * removeNewStoryTopic counts as no new topics, as does an unset key.
     */
    public static boolean hasNewStoryTopic(Context context) {
        if (context == null) {
            return false;
        }
        String info = getString(context, KEY_NEW_STORY_TOPIC);
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        return !JsonUtils.toJson(new ArrayList()).equals(info);
    }

    /**
     * Merges through a HashSet, which removes duplicates but does not keep order. For example, a
     * stored a,b merged with b,c is saved as the three ids a, b and c in set order.
     */
    public static void addNewStoryListTopicIds(Context context, List<String> topicIds) {
        if (context == null || CollectionHelper.isEmpty(topicIds)) {
            return;
        }
        List<String> topics = JsonUtils.fromJsonArray(getString(context, KEY_NEW_STORY_TOPIC_ID_LIST), String.class);
        Set<String> topicIdSet = topics == null ? new HashSet<>() : new HashSet<>(topics);
        topicIdSet.addAll(topicIds);
        put(context, KEY_NEW_STORY_TOPIC_ID_LIST, JsonUtils.toJson(topicIdSet));
    }

    /**
     * removeAll drops every occurrence of each given id. When nothing is stored yet, nothing is
     * written.
     */
    public static void removeStoryListTopicIds(Context context, List<String> topicIds) {
        if (context == null || CollectionHelper.isEmpty(topicIds)) {
            return;
        }
        List<String> topicIdList = JsonUtils.fromJsonArray(getString(context, KEY_NEW_STORY_TOPIC_ID_LIST), String.class);
        if (topicIdList == null) {
            return;
        }
        topicIdList.removeAll(topicIds);
        put(context, KEY_NEW_STORY_TOPIC_ID_LIST, JsonUtils.toJson(topicIdList));
    }

    /**
     * Same empty-list comparison as hasNewStoryTopic, applied to the topic id list.
     */
    public static boolean isNewStoryItemsAvailable(Context context) {
        if (context == null) {
            return false;
        }
        String info = getString(context, KEY_NEW_STORY_TOPIC_ID_LIST);
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        return !JsonUtils.toJson(new ArrayList()).equals(info);
    }

    /**
     * Same set-based merge as addNewStoryListTopicIds: duplicates are removed and order is not
     * kept.
     */
    public static void addNewStrangerSuggestionIds(Context context, List<String> suggestionIds) {
        if (context == null || CollectionHelper.isEmpty(suggestionIds)) {
            return;
        }
        List<String> suggestions = JsonUtils.fromJsonArray(getString(context, KEY_NEW_STRANGER_SUGGESTION_LIST), String.class);
        Set<String> suggestionIdSet = suggestions == null ? new HashSet<>() : new HashSet<>(suggestions);
        suggestionIdSet.addAll(suggestionIds);
        put(context, KEY_NEW_STRANGER_SUGGESTION_LIST, JsonUtils.toJson(suggestionIdSet));
    }

    /**
     * Adds accounts to the story sync list, leaving out the user's own account, and resets the
     * last synced topic of accounts already listed.
     */
    public static void addToStorySyncList(Context context, List<String> accountIds) {
        if (context == null || CollectionHelper.isEmpty(accountIds)) {
            return;
        }
        List<StorySyncItem> items = JsonUtils.fromJsonArray(getString(context, KEY_SYNC_ACCOUNT_LIST), StorySyncItem.class);
        if (items == null) {
            items = new ArrayList<>();
        }
        // Copied so removing the own id does not change the caller's list.
        List<String> ids = new ArrayList<>(accountIds);
        String hmsInfo = getHmsInfo(context);
        if (!TextUtils.isEmpty(hmsInfo)) {
            ids.remove(hmsInfo);
        }
        // A new id gets a fresh item, and an id already present has its last synced topic set to
        // an empty string. For example, with A stored and ids A and B, A is reset and B is
        // appended.
        for (String id : ids) {
            Optional<StorySyncItem> itemOptional = items.stream().filter(item -> TextUtils.equals(item.getAccountId(), id)).findAny();
            if (!itemOptional.isPresent()) {
                items.add(new StorySyncItem(id));
            } else {
                itemOptional.get().setLastSyncTopicId("");
            }
        }
        put(context, KEY_SYNC_ACCOUNT_LIST, JsonUtils.toJson(items));
    }

    /**
     * Same empty-list comparison as hasNewStoryTopic, applied to stranger suggestions.
     */
    public static boolean isNewStrangerSuggestionsAvailable(Context context) {
        if (context == null) {
            return false;
        }
        String info = getString(context, KEY_NEW_STRANGER_SUGGESTION_LIST);
        if (TextUtils.isEmpty(info)) {
            return false;
        }
        return !JsonUtils.toJson(new ArrayList()).equals(info);
    }

    /**
     * removeAll drops every occurrence of each given id; an unset list is left as it is.
     */
    public static void removeStrangerSuggestionIds(Context context, List<String> suggestionIds) {
        if (context == null || CollectionHelper.isEmpty(suggestionIds)) {
            return;
        }
        List<String> suggestionsList = JsonUtils.fromJsonArray(getString(context, KEY_NEW_STRANGER_SUGGESTION_LIST), String.class);
        if (suggestionsList == null) {
            return;
        }
        suggestionsList.removeAll(suggestionIds);
        put(context, KEY_NEW_STRANGER_SUGGESTION_LIST, JsonUtils.toJson(suggestionsList));
    }

    public static void removeUserClose(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_USER_CLOSE);
    }

    public static void setUserClose(Context context) {
        if (context == null) {
            return;
        }
        put(context, KEY_USER_CLOSE, true);
    }

    /**
     * Defaults to false until setUserClose runs; removeUserClose brings it back to false.
     */
    public static boolean isUserClosed(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_USER_CLOSE, false);
    }

    public static void clearStoryItemsList(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_NEW_STORY_TOPIC_ID_LIST);
    }

    public static void clearStorySyncList(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_SYNC_ACCOUNT_LIST);
    }

    public static void clearStrangerSuggestionList(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "clearStrangerSuggestionList");
        remove(context, KEY_NEW_STRANGER_SUGGESTION_LIST);
    }

    /**
     * Clears all story-related state for one account. An empty accountId returns early, so none of
     * the other story keys are cleared either.
     */
    public static void clearStorySp(Context context, String accountId) {
        if (context == null || TextUtils.isEmpty(accountId)) {
            return;
        }
        SharedPreferencesHelper.remove(context, PUBLISH_PANEL_DATA);
        SharedPreferencesHelper.remove(context, PUBLISH_MT_PANEL_DATA);
        // The literal prefix equals KEY_STORY_SYNC_COMPLETED, so the completion flag is kept under
        // a separate key for each account.
        remove(context, "archive_load_completed" + accountId);
        clearMeetimeStoryInitialized(context);
        clearStoryUserIdList(context);
        clearStoryItemsList(context);
        clearStrangerSuggestionList(context);
        clearStorySyncList(context);
    }

    public static void clearStoryUserIdList(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "clearStoryUserIdList");
        remove(context, KEY_RED_DOT_STROY_USER_ID_LIST);
    }

    public static void setHiCallMuteInterceptTime(Context context, long muteInterceptTime) {
        if (context == null) {
            LogUtils.warn(TAG, "setHiCallMuteInterceptTime context is null.");
        } else {
            put(context, HI_CALL_MUTE_INTERCEPT_TIME, muteInterceptTime);
        }
    }

    /**
     * Returns 0 when no time was saved or the context is null.
     */
    public static long getHiCallMuteInterceptTime(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHiCallMuteInterceptTime context is null.");
            return 0;
        }
        return getLong(context, HI_CALL_MUTE_INTERCEPT_TIME);
    }

    /**
     * Logs the value and then commits it; there is no null check here, while the getter returns 0
     * for a null context.
     */
    public static void saveHiCallStartSleepMode(Context context, long startSleepMode) {
        LogUtils.info(TAG, "saveHiCallStartSleepMode startSleepMode " + startSleepMode);
        put(context, KEY_HICALL_START_SLEEP_MODE, startSleepMode);
    }

    public static long getHiCallStartSleepMode(Context context) {
        if (context == null) {
            return 0;
        }
        return getLong(context, KEY_HICALL_START_SLEEP_MODE);
    }

    public static void saveHiCallEndSleepMode(Context context, long endSleepMode) {
        LogUtils.info(TAG, "saveHiCallEndSleepMode endSleepMode " + endSleepMode);
        put(context, KEY_HICALL_END_SLEEP_MODE, endSleepMode);
    }

    public static long getHiCallEndSleepMode(Context context) {
        if (context == null) {
            return 0;
        }
        return getLong(context, KEY_HICALL_END_SLEEP_MODE);
    }

    /**
     * Returns -1 when no provider type is stored or the context is null.
     */
    public static int getMapFeatureProviderType(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getMapFeatureProviderType: context is null");
            return -1;
        }
        return getSharedPreferences(context, "hidsca_preference", 0).getInt(KEY_MAP_FEATURE_PROVIDER_TYPE, -1);
    }

    /**
     * Removes through SharedPreferencesUtilsHelper, like the other remove calls in this class.
     */
    public static void clearIsMarketCheckedPermissionFlag(Context context) {
        remove(context, IS_MARKET_CHECKED_PERMISSION_FLAG_KEY);
    }
}
