package com.huawei.meetime.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.meetime.common.utils.VendorUtils;

/**
 * All values live in one private preferences file named by SP_USER_INFO_NAME; every getter falls
 * back to its default when the context is null, and every setter does nothing in that case.
 */
public final class HiSharedPreferencesUtils {
    private static final String SP_USER_INFO_NAME = "meetime_common_preference";

    private static final String KEY_MT_NICK_NAME = "meet_time_nick_name";
    private static final String KEY_MT_GENDER = "meet_time_gender";
    private static final String KEY_MT_BIRTHDAY = "meet_time_birthday";
    private static final String KEY_MT_USER_IMAGE_VERSION = "user_image_version";
    private static final String KEY_MT_USER_IMAGE_TEMP_VERSION = "user_image_temp_version";
    private static final String KEY_MT_USER_IMAGE_URL = "user_image_url";
    private static final String KEY_IS_FIRST_TIME_SYNC_CLOUD_GROUP = "is_first_time_sync_cloud_group";
    private static final String KEY_IS_FIRST_TIME_OBTAIN_CLOUD_GROUP = "is_first_time_obtain_cloud_group";
    private static final String KEY_IS_IN_TASK_STATUS_AND_ID = "is_in_task_status_and_id";
    private static final String KEY_IS_MESSAGE_IN_TASK_STATUS_AND_ID = "is_message_in_task_status_and_id";
    private static final String KEY_IS_RESUMED_SPACE = "is_resumed_space";
    private static final String KEY_IS_NEW_MESSAGE_FLAG = "is_new_message_flag";
    private static final String KEY_LAST_SILENT_NOTIFICATION_ENABLE = "last_silent_notification_enable";

    private static final String KEY_USER_LAST_LOGIN_TIME = "user_last_login_time";
    private static final String KEY_USER_DISCONNECTE_TIME = "user_disconnect_network_time";

    private static final String KEY_MT_BACKGROUND_PHOTO = "me_background_photo";
    private static final String KEY_MT_PHOTO_VERSION = "user_photo_version";
    private static final String KEY_DISPLAY_BANNER_TYPE_VALUE = "banner_type_value";
    private static final String KEY_MEET_TIME_ACCOUNT_PHOTO = "meet_time_account_photo";
    private static final String KEY_HMS_PHOTO_LOCAL_PATH = "hms_photo_local_path";
    private static final String KEY_HMS_PHOTO_VERSION = "hms_photo_version";
    private static final String KEY_IS_CLICK_NEVER_BTN = "is_click_never_btn";
    private static final String KEY_CLICK_NO_THANKS_TIME = "click_no_thanks_time";
    private static final String KEY_IS_NO_DISPLAY_AGAIN = "is_no_display_again";
    private static final String KEY_IS_FIRST_LAUNCH_MEETIME_FLAG = "is_first_launch_meetime_flag";
    private static final String KEY_IS_FIRST_RESUMED_MESSAGE_TAB = "is_first_resumed_message_tab";
    private static final String KEY_UPDATE_FROM_HMS_FLAG = "update_from_hms_flag";
    public static final String KEY_IS_FIRST_LOAD_AVATAR = "is_first_load_avatar";
    public static final double DEFAULT_LATITUDE = 39.908692;
    public static final double DEFAULT_LONGITUDE = 116.397477;
    private static final String KEY_USER_LAST_LOCATION_LAT = "user_last_location_lat";
    private static final String KEY_USER_LAST_LOCATION_LNG = "user_last_location_lng";
    private static final String KEY_OFFICIAL_H5_WHITE_URL = "white_url";
    private static final String KEY_WHITE_URL_REQUEST_TIME = "white_url_request_time";
    private static final String KEY_IS_NEED_CONTACTS_LISTENER = "is_need_contacts_listener";
    private static final String KEY_ADS_NOTIFICATION = "space_ads_notification";
    public static final String KEY_INTERCOM_SHOW = "intercom_show";
    private static final String KEY_SERVER_TIME_DELTA = "server_time_delta";
    private static final String KEY_STORY_REMINDER_NOTIFICATION_TOTAL = "story_reminder_total";
    private static final String KEY_MOMENT_REMINDER_NOTIFICATION_TOTAL = "moment_reminder_total";
    private static final String KEY_SUPPORT_MESSAGE = "support_message";

    private static final String TAG = HiSharedPreferencesUtils.class.getSimpleName();
    /**
     * In-memory copy of the plain nickname, which lets getMtNickName skip the read and decrypt
     * after the first success. It is a process-wide cache, so writes to KEY_MT_NICK_NAME that
     * bypass saveMtNickName are not seen until it is reset.
     */
    private static String sCurrentNickName = "";

    private HiSharedPreferencesUtils() {
    }

    public static void clearAdsNotification(Context context) {
        remove(context, KEY_ADS_NOTIFICATION);
    }

    /**
     * 清理是否第一次获取群标识
     *
     * @param context Context 上下文
     */
    public static void clearFirstTimeObtainGroupFlag(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_IS_FIRST_TIME_OBTAIN_CLOUD_GROUP);
    }

    /**
     * 清理是否第一次同步群标识
     *
     * @param context Context 上下文
     */
    public static void clearFirstTimeSyncGroupInfo(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_IS_FIRST_TIME_SYNC_CLOUD_GROUP);
    }

    /**
     * 清理是否处于任务状态标识
     *
     * @param context Context 上下文
     */
    public static void clearInTaskId(Context context) {
        if (context == null) {
            return;
        }
        remove(context, KEY_IS_IN_TASK_STATUS_AND_ID);
    }

    /**
     * 清理当前位于Space Tab标识
     *
     * @param context Context 上下文
     */
    public static void clearIsResumedSpaceTab(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "clearIsResumedSpaceTab");
        remove(context, KEY_IS_RESUMED_SPACE);
    }

    /**
     * 清理忽略的Story和Moment Reminder次数.
     * @param context Context 上下文
     */
    public static void clearReminderTotalTime(Context context) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "clearReminderTotalTime");
        remove(context, KEY_STORY_REMINDER_NOTIFICATION_TOTAL);
        remove(context, KEY_MOMENT_REMINDER_NOTIFICATION_TOTAL);
    }

    /**
     * 清理重试次数
     *
     * @param context Context 上下文
     * @param key 重试键
     */
    public static void clearRetryDownloadTimes(Context context, String key) {
        if (context == null) {
            return;
        }
        remove(context, key);
    }

    /**
     * 清理显示提醒.
     *
     * @param context Context 上下文
     * @param key 显示提醒
     */
    public static void clearShowReminder(Context context, String key) {
        if (context == null) {
            return;
        }
        LogUtils.info(TAG, "clearShowSReminder");
        remove(context, key);
    }

    /**
     * 清空任务标识
     *
     * @param context Context 上下文
     * @param taskType 任务类型
     */
    public static void clearTaskId(Context context, int taskType) {
        if (context == null) {
            return;
        }
        // Only task types 2 and 3 have keys; any other value is ignored without error. Type 2
        // shares its key with clearInTaskId, setInTaskId and getInTaskId.
        switch (taskType) {
            case 2:
                remove(context, KEY_IS_IN_TASK_STATUS_AND_ID);
                break;
            case 3:
                remove(context, KEY_IS_MESSAGE_IN_TASK_STATUS_AND_ID);
                break;
            default:
                break;
        }
    }

    /**
     * 清理用户信息
     *
     * @param context Context 上下文
     */
    public static void clearUserInfo(Context context) {
        // The photo files are deleted before their path keys are removed, because the paths are
        // read from those same keys; reversing the order would leave the files on disk with
        // nothing pointing at them.
        boolean deleteMtPhotoResult = FileUtils.deleteFile(getMtAccountPhoto(context));
        boolean deleteHmsPhotoResult = FileUtils.deleteFile(getHmsPhotoPath(context));
        LogUtils.info(TAG,
                "clearUserInfo:deleteMtPhotoResult:" + deleteMtPhotoResult + ", deleteHmsPhotoResult:"
                        + deleteHmsPhotoResult);
        // The cached nickname is reset together with the stored one, so getMtNickName reads
        // storage again.
        sCurrentNickName = "";
        remove(context, KEY_MT_NICK_NAME);
        remove(context, KEY_MEET_TIME_ACCOUNT_PHOTO);
        remove(context, KEY_HMS_PHOTO_LOCAL_PATH);
        remove(context, KEY_MT_USER_IMAGE_VERSION);
        remove(context, KEY_MT_PHOTO_VERSION);
        remove(context, KEY_MT_USER_IMAGE_TEMP_VERSION);
        remove(context, KEY_UPDATE_FROM_HMS_FLAG);
        // KEY_IS_FIRST_TIME_OBTAIN_CLOUD_GROUP is cleared with the user data, so
        // getFirstTimeObtainGroupFlag returns true again for the next account. The sync-group flag
        // is not touched here.
        remove(context, KEY_IS_FIRST_TIME_OBTAIN_CLOUD_GROUP);
        remove(context, KEY_USER_LAST_LOGIN_TIME);
        remove(context, KEY_USER_DISCONNECTE_TIME);
        remove(context, KEY_HMS_PHOTO_VERSION);
        remove(context, KEY_ADS_NOTIFICATION);
    }

    /**
     * 获取Ads消息
     * @param context Context 上下文
     *
     * @return String Ads消息。
     */
    public static String getAdsNotification(Context context) {
        return getString(context, KEY_ADS_NOTIFICATION);
    }

    /**
     * Banner状态
     *
     * @param context   Context 上下文
     * @return Banner状态
     */
    public static int getBannerTypeValue(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_DISPLAY_BANNER_TYPE_VALUE, 0);
    }

    /**
     * 获取SharedPreference的boolean值
     *
     * @param context Context 上下文
     * @param key 键
     * @param defaultValue 默认值
     *
     * @return Boolean
     */
    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    /**
     * 获取点击no thanks时间
     *
     * @param context Context 上下文
     *
     * @return long 点击no thanks时间
     */
    public static long getClickNoThanksTime(Context context) {
        if (context == null) {
            return 0L;
        }
        return getLong(context, KEY_CLICK_NO_THANKS_TIME);
    }

    /**
     * 获取设备类型
     */
    public static int getDeviceType() {
        // 协同设备类型
        return VendorUtils.LOCAL_DEVICE_TYPE;
    }

    /**
     * 获取是否需要分发通讯录变化信息
     *
     * @return boolean
     */
    public static Boolean getFaIsNeedContactsListener() {
        // A missing value counts as true, so listeners are dispatched until
        // saveFaIsNeedContactsListener(false) has been called.
        return getBoolean(AppHolder.getInstance().getContext(), KEY_IS_NEED_CONTACTS_LISTENER, true);
    }

    /**
     * 判断是否是第一次启动
     *
     * @param context Context 上下文
     *
     * @return boolean 第一次启动
     */
    public static boolean getFirstLaunchMeeTime(Context context) {
        if (context == null) {
            return true;
        }
        return getBoolean(context, KEY_IS_FIRST_LAUNCH_MEETIME_FLAG, true);
    }

    /**
     * 获取第一次加载头像标识
     *
     * @param context Context 上下文
     *
     * @return boolean 获取第一次加载头像标识
     */
    public static boolean getFirstLoadAvatarFlag(Context context) {
        // With a null context this returns false, yet an unset key with a valid context returns
        // true, so a null context behaves as if the avatar has already been loaded.
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_IS_FIRST_LOAD_AVATAR, true);
    }

    /**
     * 获取是否第一次位于IM Tab
     *
     * @param context Context 上下文
     *
     * @return boolean 位于IM Tab标识
     */
    public static boolean getFirstResumedMessageTabFlag(Context context) {
        // Same split as the avatar flag: false on a null context, true while the key is unset.
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_IS_FIRST_RESUMED_MESSAGE_TAB, true);
    }

    /**
     * 获取是否第一次获取群标识
     *
     * @param context Context 上下文
     *
     * @return boolean  是否第一次获取群标识
     */
    public static boolean getFirstTimeObtainGroupFlag(Context context) {
        if (context == null) {
            return true;
        }
        return getBoolean(context, KEY_IS_FIRST_TIME_OBTAIN_CLOUD_GROUP, true);
    }

    /**
     * 获取是否第一次同步群标识
     *
     * @param context Context 上下文
     *
     * @return boolean 是否第一次同步群标识
     */
    public static boolean getFirstTimeSyncGroupInfo(Context context) {
        if (context == null) {
            return true;
        }
        return getBoolean(context, KEY_IS_FIRST_TIME_SYNC_CLOUD_GROUP, true);
    }

    /**
     * 获取是否已显示提醒
     *
     * @param context Context 上下文
     * @param key 提醒键
     *
     * @return boolean 是否已显示提醒
     */
    public static boolean getHasShowReminder(Context context, String key) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, key, false);
    }

    /**
     * 获取帐号头像本地路径
     *
     * @param context Context 上下文
     *
     * @return String 帐号头像本地路径
     */
    public static String getHmsPhotoPath(Context context) {
        return getString(context, KEY_HMS_PHOTO_LOCAL_PATH);
    }

    /**
     * 获取Hms头像版本
     */
    public static long getHmsPhotoVersion(Context context) {
        return getLong(context, KEY_HMS_PHOTO_VERSION);
    }

    /**
     * 获取处于任务状态标识
     *
     * @return 任务标识
     */
    public static int getInTaskId(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_IS_IN_TASK_STATUS_AND_ID, 0);
    }

    public static boolean getIsIntercomShow(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_INTERCOM_SHOW, false);
    }

    /**
     * 获取当前是否位于Space Tab
     *
     * @param context Context 上下文
     *
     * @return boolean 是否位于Space Tab
     */
    public static boolean getIsResumedSpaceTab(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_IS_RESUMED_SPACE, false);
    }

    /**
     * 最后接收到的消息是无声消息
     *
     * @param context Context 上下文
     * @return 最后接收到的消息是否是无声消息
     */
    public static boolean getLastSilentNotificationEnable(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_LAST_SILENT_NOTIFICATION_ENABLE, false);
    }
    /**
     * 获取忽略的总共Moment Reminder的次数.
     * @param context Context 上下文
     */
    public static int getMomentReminderTotalTime(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_MOMENT_REMINDER_NOTIFICATION_TOTAL, 0);
    }

    /**
     * 获取Meet Time个人头像路径
     *
     * @param context Context 上下文
     *
     * @return String Meet Time个人头像路径
     */
    public static String getMtAccountPhoto(Context context) {
        if (context == null) {
            return "";
        }
        return getString(context, KEY_MEET_TIME_ACCOUNT_PHOTO);
    }

    /**
     * 获取Meet Time朋友圈背景
     *
     * @param context Context 上下文
     *
     * @return String Meet Time朋友圈背景
     */
    public static String getMtBackgroundPhoto(Context context) {
        if (context == null) {
            return "";
        }
        return getString(context, KEY_MT_BACKGROUND_PHOTO);
    }

    /**
     * 获取帐号昵称
     *
     * @param context Context 上下文
     *
     * @return String 帐号昵称
     */
    /**
     * @return the gender the user gave (an index of the gender list), -1 when none is stored
     */
    public static int getMtGender(Context context) {
        if (context == null) {
            return -1;
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .getInt(KEY_MT_GENDER, -1);
    }

    public static void saveMtGender(Context context, int gender) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(KEY_MT_GENDER, gender)
                .apply();
    }

    /**
     * @return the birthday the user gave, in epoch milliseconds; Long.MIN_VALUE when none is stored
     */
    public static long getMtBirthday(Context context) {
        if (context == null) {
            return Long.MIN_VALUE;
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_MT_BIRTHDAY, Long.MIN_VALUE);
    }

    public static void saveMtBirthday(Context context, long birthday) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(KEY_MT_BIRTHDAY, birthday)
                .apply();
    }

    public static String getMtNickName(Context context) {
        // A non-empty cached nickname is returned without reading storage. With a null context the
        // cache is returned as it is, which may be empty.
        if (context == null || !TextUtils.isEmpty(sCurrentNickName)) {
            return sCurrentNickName;
        }
        String nickName = getString(context, KEY_MT_NICK_NAME);
        // An empty stored value returns "" and leaves the cache untouched, so the next call reads
        // storage again.
        if (TextUtils.isEmpty(nickName)) {
            return "";
        }
        sCurrentNickName = Encryptor.decrypt(nickName);
        return sCurrentNickName;
    }

    /**
     * 获取是否存在新消息标志
     *
     * @param context Context 上下文
     *
     * @return boolean 是否存在新消息标志
     */
    public static boolean getNewMessageFlag(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_IS_NEW_MESSAGE_FLAG, false);
    }

    /**
     * 获取上一个版本H5页面的信任名单
     *
     * @param context Context 上下文
     *
     * @return String 上一个版本H5页面的信任名单
     */
    public static String getOfficialH5WhiteUrl(Context context) {
        if (context == null) {
            return "";
        }
        return getString(context, KEY_OFFICIAL_H5_WHITE_URL);
    }

    /**
     * 获取请求白名单时间
     *
     * @param context Context 上下文
     *
     * @return long 请求白名单时间
     */
    public static long getRequestTimeForWhiteUrl(Context context) {
        if (context == null) {
            return 0L;
        }
        return getLong(context, KEY_WHITE_URL_REQUEST_TIME);
    }

    /**
     * 服务器与本地时间差
     *
     */
    public static long getServerTimeDelta() {
        // Long.MAX_VALUE means no delta has been saved yet; callers must check for it before
        // adding it to a local time, or the sum overflows.
        return getLong(AppHolder.getInstance().getContext(), KEY_SERVER_TIME_DELTA, Long.MAX_VALUE);
    }

    /**
     * 获取忽略的总共的Story Reminder的次数.
     *
     * @param context Context 上下文
     */
    public static int getStoryReminderTotalTime(Context context) {
        if (context == null) {
            return 0;
        }
        return getInt(context, KEY_STORY_REMINDER_NOTIFICATION_TOTAL, 0);
    }

    /**
     * 获取SharedPrefences中存储的数据
     *
     * @param context Context 上下文
     * @param key 关键字
     *
     * @return 对应关键字value
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .getString(key, "");
    }

    /**
     * 获取任务标识
     *
     * @param context Context 上下文
     * @param taskType 任务类型
     *
     * @return 任务标识
     */
    public static int getTaskId(Context context, int taskType) {
        if (context == null) {
            return 0;
        }
        switch (taskType) {
            case 2:
                return getInt(context, KEY_IS_IN_TASK_STATUS_AND_ID, 0);
            case 3:
                return getInt(context, KEY_IS_MESSAGE_IN_TASK_STATUS_AND_ID, 0);
            default:
                return 0;
        }
    }

    /**
     * 获取用户断网时间
     *
     * @param context Context 上下文
     *
     * @return 用户断网时间
     */
    public static long getUserDisconnectTime(Context context) {
        if (context == null) {
            return 0;
        }
        return getLong(context, KEY_USER_DISCONNECTE_TIME);
    }

    /**
     * userImageVersion已经弃用，获取userImageTempVersion，如果为0或负值，则再获取userImageVersion
     * 这个函数是为了兼容老版本才使用的
     *
     * @param context Context 上下文
     *
     * @return int 获取userImageVersion已经弃用，获取userImageTempVersion
     */
    public static int getUserImageDeprecatedVersion(Context context) {
        if (context == null) {
            return 0;
        }
        int tempVersion = getUserImageTempVersion(context);
        // A temp version of 0 or less counts as unset, and the older KEY_MT_USER_IMAGE_VERSION int
        // is used instead. For example, temp 0 and old 5 gives 5, while temp 3 gives 3 without
        // reading the old key.
        if (tempVersion <= 0) {
            tempVersion = getInt(context, KEY_MT_USER_IMAGE_VERSION);
        }
        LogUtils.info(TAG, "getUserImageDeprecatedVersion " + tempVersion);
        return tempVersion;
    }

    /**
     * 获取用户头像临时版本
     *
     * @param context Context 上下文
     *
     * @return int 获取用户头像临时版本
     */
    public static int getUserImageTempVersion(Context context) {
        if (context == null) {
            return 0;
        }
        int result = getInt(context, KEY_MT_USER_IMAGE_TEMP_VERSION);
        LogUtils.info(TAG, "getUserImageTempVersion " + result);
        return result;
    }

    /**
     * 获取用户头像版本号
     *
     * @param context Context 上下文
     *
     * @return long 用户头像版本号
     */
    public static long getUserImageVersion(Context context) {
        if (context == null) {
            return 0L;
        }
        long result = getLong(context, KEY_MT_PHOTO_VERSION);
        LogUtils.info(TAG, "getUserImageVersion:result:" + result);
        return result;
    }

    /**
     * 获取最后一次位置纬度
     *
     * @param context Context 上下文
     *
     * @return double 最后一次位置纬度
     */
    public static double getUserLastLocationLat(Context context) {
        if (context == null) {
            return DEFAULT_LATITUDE;
        }
        String lat = getString(context, KEY_USER_LAST_LOCATION_LAT);
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(Encryptor.decrypt(lat))) {
            return DEFAULT_LATITUDE;
        }
        return NumericUtils.toDouble(Encryptor.decrypt(lat), DEFAULT_LATITUDE);
    }

    /**
     * 获取最后一次位置经度
     *
     * @param context Context 上下文
     *
     * @return double 最后一次位置经度
     */
    public static double getUserLastLocationLng(Context context) {
        if (context == null) {
            return DEFAULT_LONGITUDE;
        }
        String lng = getString(context, KEY_USER_LAST_LOCATION_LNG);
        // Same fallback rules as the latitude getter, using the default longitude.
        if (TextUtils.isEmpty(lng) || TextUtils.isEmpty(Encryptor.decrypt(lng))) {
            return DEFAULT_LONGITUDE;
        }
        return NumericUtils.toDouble(Encryptor.decrypt(lng), DEFAULT_LONGITUDE);
    }

    /**
     * 获取用户登录时间
     *
     * @param context Context 上下文
     *
     * @return 用户登录时间
     */
    public static long getUserLastLoginTime(Context context) {
        if (context == null) {
            return 0;
        }
        return getLong(context, KEY_USER_LAST_LOGIN_TIME);
    }

    /**
     * 用户是否点击never按钮来抑制下次提醒(规则共用）
     *
     * @param context   Context 上下文
     * @return 是否点击了never按钮
     */
    public static boolean isClickedNeverBtn(Context context) {
        if (context == null) {
            return false;
        }
        return getBoolean(context, KEY_IS_CLICK_NEVER_BTN, false);
    }

    /**
     * 本地账号是否需要抑制展示banner(规则共用）
     *
     * @param context   Context 上下文
     * @return 不再提示标识
     */
    public static boolean isDisplayAgain(Context context) {
        if (context == null) {
            return false;
        }
        // The key holds the "no display again" flag, which defaults to true when unset; the method
        // returns that stored value as is.
        return getBoolean(context, KEY_IS_NO_DISPLAY_AGAIN, true);
    }

    public static long getLong(Context context, String key, long def) {
        if (context == null) {
            return def;
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .getLong(key, def);
    }

    /**
     * 清理设备中的指定键的字符串
     *
     * @param context Context 上下文
     * @param key 关键字
     */
    public static void remove(Context context, String key) {
        // No null check here, so a null context is passed straight on to
        // SharedPreferencesHelper.remove, unlike the getters and put methods.
        SharedPreferencesHelper.remove(context, key, SP_USER_INFO_NAME);
    }

    /**
     * 左上角banner状态
     *
     * @param context   Context 上下文
     * @param typeValue 设置banner状态
     */
    public static void saveBannerTypeValue(Context context, int typeValue) {
        if (context == null) {
            return;
        }
        put(context, KEY_DISPLAY_BANNER_TYPE_VALUE, typeValue);
    }

    /**
     * 保存是否需要分发通讯录变化信息
     *
     * @param needContactsListener 是否需要在分发通讯录变化信息
     */
    public static void saveFaIsNeedContactsListener(boolean needContactsListener) {
        put(AppHolder.getInstance().getContext(), KEY_IS_NEED_CONTACTS_LISTENER, needContactsListener);
    }

    /**
     * 保存Meet Time个人头像路径
     *
     * @param context Context 上下文
     * @param photoPath Meet Time个人头像路径
     */
    public static void saveMtAccountPhoto(Context context, String photoPath) {
        if (context == null) {
            return;
        }
        put(context, KEY_MEET_TIME_ACCOUNT_PHOTO, photoPath);
    }

    /**
     * 保存Meet Time朋友圈背景
     *
     * @param context Context 上下文
     * @param bgImagePath Meet Time朋友圈背景
     */
    public static void saveMtBackgroundPhoto(Context context, String bgImagePath) {
        if (context == null) {
            return;
        }
        put(context, KEY_MT_BACKGROUND_PHOTO, bgImagePath);
    }

    /**
     * 保存帐号昵称
     *
     * @param context Context 上下文
     * @param nickName 帐号昵称
     */
    public static void saveMtNickName(Context context, String nickName) {
        // Skips the encrypt and write when the value equals the cache. clearUserInfo empties the
        // cache, so a non-empty nickname saved after it is written again.
        if (TextUtils.equals(sCurrentNickName, nickName)) {
            return;
        }
        sCurrentNickName = nickName;
        // The nickname is stored only in encrypted form, and getMtNickName decrypts it. Writing
        // plain text to this key would break that read.
        put(context, KEY_MT_NICK_NAME, Encryptor.encrypt(nickName));
    }

    public static void saveServerTimeDelta(long delta) {
        put(AppHolder.getInstance().getContext(), KEY_SERVER_TIME_DELTA, delta);
    }

    /**
     * 设置Ads消息
     * @param context Context 上下文
     *
     * @param serverNotification Ads消息。
     */
    public static void setAdsNotification(Context context, String serverNotification) {
        put(context, KEY_ADS_NOTIFICATION, serverNotification);
    }

    public static void setClickNoThanksTime(Context context, long time) {
        if (context == null) {
            return;
        }
        put(context, KEY_CLICK_NO_THANKS_TIME, time);
    }

    /**
     * 设置左上角banner是否需要显示
     *
     * @param context   Context 上下文
     * @param flag 不再提示时为true
     */
    public static void setDisplayAgain(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_NO_DISPLAY_AGAIN, flag);
    }

    /**
     * 设置第一次启动Meetime标识
     *
     * @param context Context 上下文
     * @param flag 第一次启动Meetime为true
     */
    public static void setFirstLaunchMeeTime(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_FIRST_LAUNCH_MEETIME_FLAG, flag);
    }

    /**
     * 设置第一次加载头像标识
     *
     * @param context Context 上下文
     * @param flag 第一次加载头像之后更新为false
     */
    public static void setFirstLoadAvatarFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_FIRST_LOAD_AVATAR, flag);
    }

    /**
     * 设置第一次位于IM Tab标识
     *
     * @param context Context 上下文
     * @param flag 第一次进入IM时为false
     */
    public static void setFirstResumedMessageTabFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_FIRST_RESUMED_MESSAGE_TAB, flag);
    }

    /**
     * 设置是否第一次获取群标识
     *
     * @param context Context 上下文
     * @param flag 设置第一次获取群为true，否则为false
     */
    public static void setFirstTimeObtainGroupFlag(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_FIRST_TIME_OBTAIN_CLOUD_GROUP, flag);
    }

    /**
     * 设置是否第一次同步群标识
     *
     * @param context Context 上下文
     * @param flag 设置第一次同步群为true，否则为false
     */
    public static void setFirstTimeSyncGroupInfo(Context context, boolean flag) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_FIRST_TIME_SYNC_CLOUD_GROUP, flag);
    }

    /**
     * 设置处于任务状态
     *
     * @param context Context 上下文
     * @param isTaskStatus 任务状态
     */
    public static void setInTaskId(Context context, int isTaskStatus) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_IN_TASK_STATUS_AND_ID, isTaskStatus);
    }

    /**
     * 设置用户是否点击never按钮(规则共用）
     *
     * @param context   Context 上下文
     * @param isClicked 是否点击了never按钮
     */
    public static void setIsClickedNeverBtn(Context context, boolean isClicked) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_CLICK_NEVER_BTN, isClicked);
    }

    public static void setIsIntercomShow(Context context, boolean show) {
        if (context == null) {
            return;
        }
        put(context, KEY_INTERCOM_SHOW, show);
    }

    /**
     * 设置当前是否位于Space Tab
     *
     * @param context Context 上下文
     * @param isResumedSpace resumed时为true
     */
    public static void setIsResumedSpaceTab(Context context, boolean isResumedSpace) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_RESUMED_SPACE, isResumedSpace);
    }

    /**
     * 保存最后接收到的消息是无声消息
     *
     * @param context Context 上下文
     * @param silent  是否是免打扰消息
     */
    public static void setLastSilentNotificationEnable(Context context, boolean silent) {
        if (context == null) {
            return;
        }
        put(context, KEY_LAST_SILENT_NOTIFICATION_ENABLE, silent);
    }

    /**
     * 记录总共忽略Moment Reminder的次数.
     *
     * @param context Context 上下文
     * @param time 总次数
     */
    public static void setMomentReminderTotalTime(Context context, int time) {
        if (context == null) {
            return;
        }
        put(context, KEY_MOMENT_REMINDER_NOTIFICATION_TOTAL, time);
    }

    /**
     * 存在新消息标志
     *
     * @param context Context 上下文
     * @param existNewMessage 是否存在新消息标志
     */
    public static void setNewMessageFlag(Context context, boolean existNewMessage) {
        if (context == null) {
            return;
        }
        put(context, KEY_IS_NEW_MESSAGE_FLAG, existNewMessage);
    }

    /**
     * 设置上一个版本H5页面的信任名单
     *
     * @param context Context 上下文
     * @param whiteUrl H5页面的信任名单
     */
    public static void setOfficialH5WhiteUrl(Context context, String whiteUrl) {
        if (context == null) {
            return;
        }
        put(context, KEY_OFFICIAL_H5_WHITE_URL, whiteUrl);
    }

    /**
     * 保存请求白名单时间
     *
     * @param context Context 上下文
     * @param requestTime 请求白名单时间
     */
    public static void setRequestTimeForWhiteUrl(Context context, long requestTime) {
        if (context == null) {
            return;
        }
        put(context, KEY_WHITE_URL_REQUEST_TIME, requestTime);
    }

    /**
     * 记录总共忽略Story Reminder的次数.
     *
     * @param context Context 上下文
     * @param time 总次数
     */
    public static void setStoryReminderTotalTime(Context context, int time) {
        if (context == null) {
            return;
        }
        put(context, KEY_STORY_REMINDER_NOTIFICATION_TOTAL, time);
    }

    /**
     * 保存任务标识
     *
     * @param context Context 上下文
     * @param taskId 任务标识
     */
    public static void setTaskId(Context context, int taskId) {
        if (context == null) {
            return;
        }
        // The task id itself picks the key, so only 2 or 3 is stored, and the stored value always
        // equals the key's type number. Any other id is dropped without a write.
        switch (taskId) {
            case 2:
                put(context, KEY_IS_IN_TASK_STATUS_AND_ID, taskId);
                break;
            case 3:
                put(context, KEY_IS_MESSAGE_IN_TASK_STATUS_AND_ID, taskId);
                break;
            default:
                break;
        }
    }

    /**
     * 保存用户断网时间
     *
     * @param context Context 上下文
     * @param info 用户断网时间
     */
    public static void setUserDisconnectTime(Context context, long info) {
        if (context == null) {
            return;
        }
        put(context, KEY_USER_DISCONNECTE_TIME, info);
    }

    /**
     * 保存用户头像版本号
     *
     * @param context Context 上下文
     * @param versionCode 版本号
     */
    public static void setUserImageVersion(Context context, long versionCode) {
        if (context == null) {
            return;
        }
        put(context, KEY_MT_PHOTO_VERSION, versionCode);
    }

    /**
     * 保存最后一次位置纬度
     *
     * @param context Context 上下文
     * @param lat 最后一次位置纬度
     */
    public static void setUserLastLocationLat(Context context, double lat) {
        if (context == null) {
            return;
        }
        // Stored as the encrypted String.valueOf text of the double, not as a float, so the getter
        // must decrypt and parse it; 39.908692 is stored as "39.908692" before encryption.
        put(context, KEY_USER_LAST_LOCATION_LAT, Encryptor.encrypt(String.valueOf(lat)));
    }

    /**
     * 保存最后一次位置经度
     *
     * @param context Context 上下文
     * @param lng 最后一次位置经度
     */
    public static void setUserLastLocationLng(Context context, double lng) {
        if (context == null) {
            return;
        }
        put(context, KEY_USER_LAST_LOCATION_LNG, Encryptor.encrypt(String.valueOf(lng)));
    }

    /**
     * 设置用户登录时间
     *
     * @param context Context 上下文
     * @param time 用户登录时间
     */
    public static void setUserLoginTime(Context context, long time) {
        if (context == null) {
            return;
        }
        put(context, KEY_USER_LAST_LOGIN_TIME, time);
    }

    /**
     * 将字符串放入SharedPrefences中存储
     *
     * @param context Context 上下文
     * @param key 关键字
     * @param value 对应关键字value
     */
    public static void put(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply() writes asynchronously, so a read right after this call in the same process sees
        // the new value, but a crash may lose it before it reaches disk.
        SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }

    /**
     * 获取SharedPreference的int值
     *
     * @param context context
     * @param key key
     *
     * @return int
     */
    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * 获取SharedPreference的long值
     *
     * @param context context
     * @param key key
     *
     * @return long
     */
    public static long getLong(Context context, String key) {
        if (context == null) {
            return 0;
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .getLong(key, 0);
    }

    /**
     * 获取SharedPreference的int值
     *
     * @param context context
     * @param key key
     * @param def 默认值
     *
     * @return int
     */
    public static int getInt(Context context, String key, int def) {
        if (context == null) {
            return def;
        }
        return SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .getInt(key, def);
    }

    /**
     * Opens the file through the local device-protected helper below rather than
     * SharedPreferencesHelper.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Preferences are opened from device-protected storage, so they can be read before the user
     * first unlocks the device. This private helper is reached only through the public
     * getSharedPreferences overload; the other accessors go through SharedPreferencesHelper.
     */
    private static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // 使用设备加密存储区的上下文
        Context targetContext = context.isDeviceProtectedStorage()
                ? context : context.createDeviceProtectedStorageContext();
        return targetContext.getSharedPreferences(name, mode);
    }

    /**
     * 设置SharedPreference的int值
     *
     * @param context context
     * @param key key
     * @param value int value
     */
    public static void put(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(key, value)
                .apply();
    }

    /**
     * 设置SharedPreference的long值
     *
     * @param context context
     * @param key key
     * @param value long value
     */
    public static void put(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .edit()
                .putLong(key, value)
                .apply();
    }

    /**
     * 设置boolean类型的布尔值
     *
     * @param context context
     * @param key key
     * @param flag mode
     */
    public static void put(Context context, String key, boolean flag) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.getSharedPreferences(context, SP_USER_INFO_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(key, flag)
                .apply();
    }
}
