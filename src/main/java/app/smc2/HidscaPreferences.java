/*
 * Typed getters and setters over one SharedPreferences file, "hidsca_preference", opened in
 * device-protected storage so the values can be read before the user first unlocks the device.
 * Each feature accessor only fixes a key and a default and then delegates to the generic save, get
 * and remove helpers, which all reach the file through getPreferences. Every generic helper checks
 * for a null Context first. On null, setters and removals log and do nothing, while getters log
 * and return a fixed fallback. Writes use commit(), so they finish on the calling thread before
 * returning.
 */
package app.smc2;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.Encryptor;

public class HidscaPreferences {

    /**
     * The key is prefixed with the stored account id, so each account id keeps its own flag. A
     * flag never written reads as true, but a null context reads as false (see
     * getBooleanWithDefault).
     */
    public static boolean isCloudConfigCompleted(Context context) {
        String key = getHwAccountId(context) + "_cloud_config_completed_status";
        return getBooleanWithDefault(context, key, true);
    }

    public static void setCloudConfigCompletedStatus(Context context, boolean value) {
        String key = getHwAccountId(context) + "_cloud_config_completed_status";
        saveBoolean(context, key, value);
    }

    /**
     * The volume accessors use AppHolder's application context instead of a caller's. An unset
     * volume reads as -1, so callers can tell "never set" apart from a stored value, unless -1
     * itself was stored.
     */
    public static void removeStrongNotificationVolume() {
        removeKey(AppHolder.getInstance().getContext(), "smc_strong_notification_volume");
    }

    public static void setStrongNotificationVolume(int value) {
        saveIntWithAppContext("smc_strong_notification_volume", value);
    }

    public static int getStrongNotificationVolume() {
        return getIntWithAppContext("smc_strong_notification_volume", -1);
    }

    public static void setAllSmcCloudSwitch(Context context, boolean value) {
        saveBoolean(context, "all_smc_cloud_switch", value);
    }

    /**
     * Unlike the smc and vendor switches, this all-switch and the rec-ack switch read as true when
     * never written.
     */
    public static boolean isAllSmcCloudSwitch(Context context) {
        return getBooleanWithDefault(context, "all_smc_cloud_switch", true);
    }

    public static void setSmcCloudSwitch(Context context, boolean value) {
        saveBoolean(context, "smc_cloud_switch", value);
    }

    public static boolean isSmcCloudSwitch(Context context) {
        return getBoolean2(context, "smc_cloud_switch");
    }

    public static void setVendorMessageSwitch(Context context, boolean value) {
        saveBoolean(context, "vendor_message_switch", value);
    }

    public static boolean isVendorMessageSwitch(Context context) {
        return getBoolean2(context, "vendor_message_switch");
    }

    public static void setRecAckCloudSwitch(Context context, boolean value) {
        saveBoolean(context, "rec_ack_cloud_switch", value);
    }

    public static boolean isRecAckCloudSwitch(Context context) {
        return getBooleanWithDefault(context, "rec_ack_cloud_switch", true);
    }

    /**
     * Writes synchronously with commit(). The boolean that commit() returns is not checked, so the
     * caller gets no result from the write.
     */
    public static void saveBoolean(Context context, String key, boolean value) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
        } else {
            getPreferences(context, "hidsca_preference", 0).edit().putBoolean(key, value).commit();
        }
    }

    public static boolean getBoolean2(Context context, String key) {
        return getBooleanWithDefault(context, key, false);
    }

    /**
     * With a null context this returns false, not defaultValue, so true-defaulted flags such as
     * isAllSmcCloudSwitch also read false in that case.
     */
    public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
            return false;
        }
        return getPreferences(context, "hidsca_preference", 0).getBoolean(key, defaultValue);
    }

    /**
     * Returns "" when no id is stored or the context is null. isCloudConfigCompleted and
     * setCloudConfigCompletedStatus build their key from this value, so changing the stored id
     * switches them to a different flag.
     */
    public static String getHwAccountId(Context context) {
        return getString2(context, "hwaccount_id");
    }

    public static String getDisableDate(Context context) {
        return getString2(context, "smc_key_disable_date");
    }

    public static void setDisableDate(Context context, String value) {
        saveString(context, "smc_key_disable_date", value);
    }

    public static String getBeidouStatus(Context context) {
        return getString2(context, "smc_key_beidou_status");
    }

    public static void setBeidouStatus(Context context, String value) {
        saveString(context, "smc_key_beidou_status", value);
    }

    /**
     * A missing key and a null context both yield the empty string, so callers cannot tell them
     * apart.
     */
    public static String getString2(Context context, String key) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
            return "";
        }
        return getPreferences(context, "hidsca_preference", 0).getString(key, "");
    }

    public static void saveString(Context context, String key, String value) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
        } else {
            getPreferences(context, "hidsca_preference", 0).edit().putString(key, value).commit();
        }
    }

    public static int getDeviceNo(Context context) {
        return getInt2(context, "device_no");
    }

    public static void removeDeviceNo(Context context) {
        removeKey(context, "device_no");
    }

    public static void setDeviceNo(Context context, int value) {
        saveInt(context, "device_no", value);
    }

    public static boolean isReplyReward(Context context) {
        return getBoolean2(context, "reply_reward");
    }

    public static void setReplyReward(Context context, boolean value) {
        saveBoolean(context, "reply_reward", value);
    }

    public static boolean isSendReward(Context context) {
        return getBoolean2(context, "send_reward");
    }

    public static void setSendReward(Context context, boolean value) {
        saveBoolean(context, "send_reward", value);
    }

    /**
     * The defaults returned before the matching setters are called are a reply count of 16, an
     * interval of 1 and a period of 24.
     */
    public static int getReplyNum(Context context) {
        return getIntWithDefault(context, "reply_num", 16);
    }

    public static void setReplyNum(Context context, int value) {
        saveInt(context, "reply_num", value);
    }

    public static int getReplyInterval(Context context) {
        return getIntWithDefault(context, "reply_interval", 1);
    }

    public static void setReplyInterval(Context context, int value) {
        saveInt(context, "reply_interval", value);
    }

    public static int getReplyPeriod(Context context) {
        return getIntWithDefault(context, "reply_period", 24);
    }

    public static void setReplyPeriod(Context context, int value) {
        saveInt(context, "reply_period", value);
    }

    public static long getSmcKeyExpiredTime(Context context) {
        return getLong2(context, "smc_key_expired_time");
    }

    /**
     * A missing key and a null context both read as 0L, so a stored time of 0 is indistinguishable
     * from a time that was never stored.
     */
    public static long getLong2(Context context, String key) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
            return 0L;
        }
        return getPreferences(context, "hidsca_preference", 0).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
        } else {
            getPreferences(context, "hidsca_preference", 0).edit().putLong(key, value).commit();
        }
    }

    public static void removeSmcKeyExpiredTime(Context context) {
        removeKey(context, "smc_key_expired_time");
    }

    public static void setSmcKeyExpiredTime(Context context, long value) {
        saveLong(context, "smc_key_expired_time", value);
    }

    public static long getSmcKeyRefreshTime(Context context) {
        return getLong2(context, "smc_key_refresh_time");
    }

    public static void removeSmcKeyRefreshTime(Context context) {
        removeKey(context, "smc_key_refresh_time");
    }

    public static void setSmcKeyRefreshTime(Context context, long value) {
        saveLong(context, "smc_key_refresh_time", value);
    }

    public static long getSendResourceRefreshTime(Context context) {
        return getLong2(context, "smc_key_send_resource_refresh_time");
    }

    public static void removeSendResourceRefreshTime(Context context) {
        removeKey(context, "smc_key_send_resource_refresh_time");
    }

    public static void setSendResourceRefreshTime(Context context, long value) {
        saveLong(context, "smc_key_send_resource_refresh_time", value);
    }

    public static long getReplyResourceRefreshTime(Context context) {
        return getLong2(context, "smc_key_reply_resource_refresh_time");
    }

    public static void removeReplyResourceRefreshTime(Context context) {
        removeKey(context, "smc_key_reply_resource_refresh_time");
    }

    public static void setReplyResourceRefreshTime(Context context, long value) {
        saveLong(context, "smc_key_reply_resource_refresh_time", value);
    }

    public static int getReplyResourceReportValue(Context context) {
        return getInt2(context, "smc_key_reply_resource_report_value");
    }

    public static void removeReplyResourceReportValue(Context context) {
        removeKey(context, "smc_key_reply_resource_report_value");
    }

    public static void setReplyResourceReportValue(Context context, int value) {
        saveInt(context, "smc_key_reply_resource_report_value", value);
    }

    public static void removeDeviceEncryptKey(Context context) {
        removeKey(context, "device_encrypt_key");
    }

    /**
     * The stored string is the output of Encryptor.encrypt, not the raw value, so anything reading
     * "device_encrypt_key" gets the encrypted form. The sign key below follows the same rule.
     */
    public static void setDeviceEncryptKey(Context context, String value) {
        saveString(context, "device_encrypt_key", Encryptor.encrypt(value));
    }

    public static void removeDeviceSignKey(Context context) {
        removeKey(context, "device_sign_key");
    }

    public static void setDeviceSignKey(Context context, String value) {
        saveString(context, "device_sign_key", Encryptor.encrypt(value));
    }

    /**
     * These variants use AppHolder's application context, so callers without a Context reach the
     * same file.
     */
    public static int getIntWithAppContext(String key, int defaultValue) {
        return getIntWithDefault(AppHolder.getInstance().getContext(), key, defaultValue);
    }

    public static void saveIntWithAppContext(String key, int value) {
        saveInt(AppHolder.getInstance().getContext(), key, value);
    }

    /**
     * On a null context this int getter falls back to the caller's default, whereas getInt2 falls
     * back to 0.
     */
    public static int getIntWithDefault(Context context, String key, int defaultValue) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
            return defaultValue;
        }
        return getPreferences(context, "hidsca_preference", 0).getInt(key, defaultValue);
    }

    public static int getInt2(Context context, String key) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
            return 0;
        }
        return getPreferences(context, "hidsca_preference", 0).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
        } else {
            getPreferences(context, "hidsca_preference", 0).edit().putInt(key, value).commit();
        }
    }

    /**
     * Removing a key makes later getters return their defaults again. For example,
     * getStrongNotificationVolume returns -1 after removeStrongNotificationVolume.
     */
    public static void removeKey(Context context, String key) {
        if (context == null) {
            LogUtils.error("SharedPreferencesUtils", "parameter invalid");
        } else {
            getPreferences(context, "hidsca_preference", 0).edit().remove(key).commit();
        }
    }

    public static boolean getBooleanWithAppContext(String key, boolean defaultValue) {
        return getBooleanWithDefault(AppHolder.getInstance().getContext(), key, defaultValue);
    }

    public static void saveBooleanWithAppContext(String key, boolean value) {
        saveBoolean(AppHolder.getInstance().getContext(), key, value);
    }

    /**
     * Picks the context whose storage holds the file. A context that is already device-protected
     * is used as is, and any other is converted with createDeviceProtectedStorageContext, so both
     * paths open the same device-protected file. Mode 0 is MODE_PRIVATE. The context must be
     * non-null, and every helper above checks that before calling here.
     */
    public static SharedPreferences getPreferences(Context context, String name, int mode) {
        Context storageContext;
        if (context.isDeviceProtectedStorage()) {
            storageContext = context;
        } else {
            storageContext = context.createDeviceProtectedStorageContext();
        }
        return storageContext.getSharedPreferences(name, mode);
    }
}
