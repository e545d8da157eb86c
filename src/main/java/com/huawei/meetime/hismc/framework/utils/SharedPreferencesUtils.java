/*
 * Stores and reads app settings, keys, times and switches as key-value pairs in one private
 * SharedPreferences file named by SP_NAME. Every read and write goes through getSharedPreferences.
 * On API 24 and later that method switches to device-protected storage, so readers and writers
 * always reach the same file there. The typed put, get and remove helpers share one rule for a
 * null context: they log it, drop any write, and return a default from any read. The named methods
 * pair a fixed key constant with a type and a default, and the two key values and the device com
 * id go through Encryptor.
 */
package com.huawei.meetime.hismc.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.Encryptor;

/**
 * sharepreference工具类
 */
public class SharedPreferencesUtils {
    /**
     * Log tag passed to LogUtils.error together with PARAMETER_INVALID whenever a helper receives
     * a null context.
     */
    private static final String TAG = "SharedPreferencesUtils";

    private static final String PARAMETER_INVALID = "parameter invalid";

    /**
     * SharedPreferences名字
     */
    private static final String SP_NAME = "hidsca_preference";

    /**
     * 设备编号
     */
    private static final String KEY_DEVICE_NO = "device_no";

    /**
     * 密钥存储
     */
    private static final String KEY_DEVICE_ENCRYPT = "device_encrypt_key";

    /**
     * 签名存储
     */
    private static final String KEY_DEVICE_SIGN = "device_sign_key";

    /**
     * 密钥刷新时间
     */
    private static final String KEY_SMC_REFRESH_TIME = "smc_key_refresh_time";

    /**
     * 发送资源刷新时间
     */
    private static final String KEY_SMC_SEND_RESOURCE_REFRESH_TIME = "smc_key_send_resource_refresh_time";

    /**
     * 回复资源刷新时间
     */
    private static final String KEY_SMC_REPLY_RESOURCE_REFRESH_TIME = "smc_key_reply_resource_refresh_time";

    /**
     * 剩余资源上报次数
     */
    private static final String KEY_SMC_REPLY_RESOURCE_REPORT_VALUE = "smc_key_reply_resource_report_value";

    /**
     * 签名有效时间
     */
    private static final String KEY_SMC_EXPIRED_TIME = "smc_key_expired_time";

    /**
     * 北斗免费被关闭时间
     */
    private static final String KEY_BEIDOU_DISABLE_DATE = "smc_key_disable_date";

    /**
     * 设备是否支持卫星短消息
     */
    private static final String KEY_SMC_PRODUCT_SWITCH = "smc_product_switch";

    /**
     * 卫星短消息大开关
     */
    private static final String KEY_ALL_SMC_CLOUD_SWITCH = "all_smc_cloud_switch";

    /**
     * 收到短消息确认开关
     */
    private static final String KEY_REC_ACK_SWITCH = "rec_ack_cloud_switch";

    /**
     * 卫星短消息功能聚合开关
     */
    private static final String KEY_SMC_CLOUD_SWITCH = "smc_cloud_switch";
    /**
     * 厂商消息功能开关
     */
    private static final String KEY_VENDOR_MSG_SWITCH = "vendor_message_switch";

    /**
     * 设备号
     */
    private static final String KEY_HICALL_DEVICE_COM_ID = "hicall_device_com_id";

    /**
     * HMS账户ID
     */
    private static final String HWACCOUNT_ID_KEY = "hwaccount_id";

    /**
     * 北斗服务器配置状态
     */
    private static final String KEY_BEIDOU_STATUS = "smc_key_beidou_status";

    /**
     * 云配置下载完成状态
     */
    private static final String KEY_CLOUD_CONFIG_COMPETED_STATUS = "cloud_config_completed_status";

    /**
     * 报警启动音量
     */
    private static final String KEY_SMC_STRONG_NOTIFICATION_VOLUME = "smc_strong_notification_volume";

    /**
     * 云配置回复相关参数
     */
    private static final String KEY_REPLY_PERIOD = "reply_period";
    private static final String KEY_REPLY_INTERVAL = "reply_interval";
    private static final String KEY_REPLY_NUM = "reply_num";
    private static final String KEY_SEND_REWARD = "send_reward";
    private static final String KEY_REPLY_REWARD = "reply_reward";
    /**
     * Holds the string passed to saveReplyDeviceList exactly as given, with no parsing or
     * encryption.
     */
    private static final String KEY_REPLY_DEVICE_LIST = "reply_device_list";
    /**
     * Value that getSmcStrongNotificationVolume returns when no volume is stored, when
     * removeStrongNotificationVolume has cleared it, or when the AppHolder context is null, so -1
     * means no recorded volume.
     */
    private static final int DEFAULT = -1;

    /**
     * 默认参数
     */
    private static final int DEFAULT_REPLY_PERIOD = 24;
    /**
     * Value that getReplyInterval returns when KEY_REPLY_INTERVAL is absent or the context is
     * null.
     */
    private static final int DEFAULT_REPLY_INTERVAL = 1;

    /**
     * Value that getReplyNum returns when KEY_REPLY_NUM is absent or the context is null; for
     * example, before saveReplyNum runs, getReplyNum returns 16.
     */
    private static final int DEFAULT_REPLY_NUM = 16;

    /**
     * Private, so the class is used only through its static methods.
     */
    private SharedPreferencesUtils() {
    }

    /**
     * Resolves the preferences file that every helper uses. On API 24 or later, a context that is
     * not already device-protected is replaced by its device-protected counterpart, so the file
     * lives in device-protected storage. On older releases the given context is used unchanged.
     * Because reads and writes both pass through here, a value written on one path is read back
     * from the same file.
     */
    private static SharedPreferences getSharedPreferences(Context activity, String name, int mode) {
        Context targetContext;
        // isDeviceProtectedStorage and createDeviceProtectedStorageContext exist only from API 24,
        // so the version test must come first. The && short-circuits, so neither call runs on
        // older releases.
        if (24 <= Build.VERSION.SDK_INT && !activity.isDeviceProtectedStorage()) {
            targetContext = activity.createDeviceProtectedStorageContext();
        } else {
            targetContext = activity;
        }
        return targetContext.getSharedPreferences(name, mode);
    }

    /**
     * Writes a String with commit(), which blocks the calling thread until the write is persisted.
     * A null context is logged and nothing is written. The boolean, int and long overloads below
     * follow the same shape.
     */
    public static void put(Context activity, String key, String value) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE).edit();
        // In SharedPreferences, putString with a null value has the same effect as removing the
        // key.
        editor.putString(key, value).commit();
    }

    public static void put(Context activity, String key, boolean value) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value).commit();
    }

    public static void put(Context activity, String key, int value) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value).commit();
    }

    public static void put(Context activity, String key, long value) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value).commit();
    }

    /**
     * Takes its context from AppHolder instead of from the caller. If that context is null, the
     * call is logged and dropped like any other null-context write.
     */
    public static void put(String key, boolean value) {
        put(AppHolder.getInstance().getContext(), key, value);
    }

    public static void put(String key, int value) {
        put(AppHolder.getInstance().getContext(), key, value);
    }

    /**
     * Returns an empty string both for a null context and for an absent key, so the result alone
     * cannot tell the two cases apart.
     */
    public static String getString(Context activity, String key) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return "";
        }
        SharedPreferences sp = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE);
        String result = sp.getString(key, "");
        return result;
    }

    /**
     * Returns defaultValue for a null context or an absent key. SharedPreferences throws
     * ClassCastException if the key holds a value that is not an int, so each key must always be
     * written with the same type.
     */
    public static int getInt(Context activity, String key, int defaultValue) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Behaves like the three-argument form with a default of 0, so a stored 0 and a missing key
     * read the same.
     */
    public static int getInt(Context activity, String key) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return 0;
        }
        SharedPreferences sp = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, 0);
    }

    public static boolean getBoolean(Context activity, String key, boolean defaultVlue) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            // With a null context this returns defaultVlue, the same as for a missing key.
            return defaultVlue;
        }
        SharedPreferences sp = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultVlue);
    }


    /**
     * Defaults to false. isRecAckCloudSupport, isAllSmcCloudSupport and
     * isDownloadCompletedCloudConfig call the three-argument form instead, so that they default to
     * true.
     */
    public static boolean getBoolean(Context activity, String key) {
        return getBoolean(activity, key, false);
    }

    /**
     * Returns 0 for a null context or an absent key. The refresh-time and expiry-time getters
     * therefore read 0 until a time is saved, and again after the matching remove call.
     */
    public static long getLong(Context activity, String key) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return 0;
        }
        SharedPreferences sp = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, 0);
    }

    /**
     * Private; each public remove method wraps it for one fixed key. Removing a key that is absent
     * leaves the file unchanged.
     */
    private static void remove(Context activity, String key) {
        if (null == activity) {
            LogUtils.error(TAG, PARAMETER_INVALID);
            return;
        }
        SharedPreferences.Editor editor = getSharedPreferences(activity, SP_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key).commit();
    }

    /**
     * 设备编号存储
     *
     * @param context
     * @param deviceNo
     */
    public static void saveDeviceNo(Context context, int deviceNo) {
        put(context, KEY_DEVICE_NO, deviceNo);
    }

    /**
     * 获取设备编号
     *
     * @param context
     * @return
     */
    public static int getDeviceNo(Context context) {
        // Returns 0 when no device number has been saved, because getInt(context, key) defaults to
        // 0.
        return getInt(context, KEY_DEVICE_NO);
    }

    /**
     * 移除设备编号
     *
     * @param context
     */
    public static void removeDeviceNo(Context context) {
        remove(context, KEY_DEVICE_NO);
    }

    /**
     * 加密存储加密密钥
     *
     * @param context
     */
    public static void saveEncryptKey(Context context, String encryptKey) {
        // The key goes through Encryptor.encrypt before it is stored, so the stored string is
        // Encryptor output and getEncryptKey must decrypt it. A write to KEY_DEVICE_ENCRYPT
        // through a plain put would skip this step, and the read would then decrypt text that was
        // never encrypted.
        String newEncryptKey = Encryptor.encrypt(encryptKey);
        put(context, KEY_DEVICE_ENCRYPT, newEncryptKey);
    }

    /**
     * 获取加密密钥
     *
     * @param context
     * @return
     */
    public static String getEncryptKey(Context context) {
        String encrypt = getString(context, KEY_DEVICE_ENCRYPT);
        // This class keeps no copy of the key, so every call reads the preference again and
        // decrypts it again.
        return Encryptor.decrypt(encrypt);
    }

    /**
     * 移除加密密钥
     *
     * @param context
     */
    public static void removeEncryptKey(Context context) {
        remove(context, KEY_DEVICE_ENCRYPT);
    }

    /**
     * 加密签名密钥
     *
     * @param context
     * @param signKey
     */
    public static void saveSignKey(Context context, String signKey) {
        // Follows the same pattern as saveEncryptKey: the sign key is stored only in
        // Encryptor.encrypt form, and getSignKey reverses it with Encryptor.decrypt.
        String newSignKey = Encryptor.encrypt(signKey);
        put(context, KEY_DEVICE_SIGN, newSignKey);
    }

    /**
     * 获取签名密钥
     *
     * @param context
     * @return
     */
    public static String getSignKey(Context context) {
        String sign = getString(context, KEY_DEVICE_SIGN);
        return Encryptor.decrypt(sign);
    }

    /**
     * 移除签名密钥
     *
     * @param context
     */
    public static void removeSignKey(Context context) {
        remove(context, KEY_DEVICE_SIGN);
    }

    /**
     * 保存签名密钥刷新时间
     *
     * @param context
     * @param refreshKeyTime
     */
    public static void saveSignKeyRefreshTime(Context context, long refreshKeyTime) {
        put(context, KEY_SMC_REFRESH_TIME, refreshKeyTime);
    }

    /**
     * 获取签名密钥刷新时间
     *
     * @param context
     * @return
     */
    public static long getSignKeyRefreshTime(Context context) {
        return getLong(context, KEY_SMC_REFRESH_TIME);
    }

    /**
     * 移除签名密钥刷新时间
     *
     * @param context
     */
    public static void removeSignKeyRefreshTime(Context context) {
        remove(context, KEY_SMC_REFRESH_TIME);
    }

    /**
     * 移除回复资源刷新时间
     *
     * @param context
     */
    public static void removeReplyResourceRefreshTime(Context context) {
        remove(context, KEY_SMC_REPLY_RESOURCE_REFRESH_TIME);
    }

    /**
     * 移除发送资源刷新时间
     *
     * @param context
     */
    public static void removeSendResourceRefreshTime(Context context) {
        remove(context, KEY_SMC_SEND_RESOURCE_REFRESH_TIME);
    }

    /**
     * 移除回复资源剩余条数上报标识
     *
     * @param context
     */
    public static void removeReplyResourceReportValue(Context context) {
        remove(context, KEY_SMC_REPLY_RESOURCE_REPORT_VALUE);
    }

    /**
     * 回复资源刷新时间(临时)
     *
     * @param context
     * @param refreshTime
     */
    public static void saveReplyResourceRefreshTime(Context context, long refreshTime) {
        // The reply and send refresh times use separate keys, so saving or removing one leaves the
        // other untouched.
        put(context, KEY_SMC_REPLY_RESOURCE_REFRESH_TIME, refreshTime);
    }

    /**
     * 发送资源刷新时间(临时)
     *
     * @param context
     * @param refreshTime
     */
    public static void saveSendResourceRefreshTime(Context context, long refreshTime) {
        put(context, KEY_SMC_SEND_RESOURCE_REFRESH_TIME, refreshTime);
    }

    /**
     * 回复资源剩余条数上报标识
     *
     * @param context
     * @param reportVal
     */
    public static void saveReplyResourceReportValue(Context context, int reportVal) {
        // getReplyResourceReportValue reads this value back, returning 0 when it is unset.
        put(context, KEY_SMC_REPLY_RESOURCE_REPORT_VALUE, reportVal);
    }

    /**
     * 获取回复资源刷新时间(临时)
     *
     * @param context
     * @return
     */
    public static long getReplyResourceRefreshTime(Context context) {
        return getLong(context, KEY_SMC_REPLY_RESOURCE_REFRESH_TIME);
    }

    /**
     * 获取发送资源刷新时间(临时)
     *
     * @param context
     * @return
     */
    public static long getSendResourceRefreshTime(Context context) {
        return getLong(context, KEY_SMC_SEND_RESOURCE_REFRESH_TIME);
    }

    /**
     * 获取回复资源剩余条数上报标识
     *
     * @param context
     * @return
     */
    public static int getReplyResourceReportValue(Context context) {
        return getInt(context, KEY_SMC_REPLY_RESOURCE_REPORT_VALUE);
    }

    /**
     * 保存密钥有效时间
     *
     * @param context
     * @param expiredTime
     */
    public static void saveSignKeyExpiredTime(Context context, long expiredTime) {
        put(context, KEY_SMC_EXPIRED_TIME, expiredTime);
    }

    /**
     * 获取密钥有效时间
     *
     * @param context
     * @return
     */
    public static long getSignKeyExpiredTime(Context context) {
        return getLong(context, KEY_SMC_EXPIRED_TIME);
    }

    /**
     * 移除密钥有效时间
     *
     * @param context
     */
    public static void removeSignKeyExpiredTime(Context context) {
        remove(context, KEY_SMC_EXPIRED_TIME);
    }

    /**
     * 保存卫星短消息机型特性开关
     *
     * @param context
     */
    public static void saveSmcProductFeature(Context context, boolean isEnable) {
        // isSmcProductSupport reads this flag back with a default of false, so the feature reads
        // as unsupported until true has been saved.
        put(context, KEY_SMC_PRODUCT_SWITCH, isEnable);
    }

    /**
     * 获取卫星短消息机型特性开关
     *
     * @param context
     * @return
     */
    public static boolean isSmcProductSupport(Context context) {
        return getBoolean(context, KEY_SMC_PRODUCT_SWITCH);
    }

    /**
     * 移除卫星短消息机型特性开关
     *
     * @param context
     */
    public static void removeSmcProductFeature(Context context) {
        remove(context, KEY_SMC_PRODUCT_SWITCH);
    }

    /**
     * 存储卫星短消息大开关
     *
     * @param context
     * @param isEnable
     */
    public static void saveSmcCloudFeature(Context context, boolean isEnable) {
        // Writes KEY_SMC_CLOUD_SWITCH, which is a separate key from KEY_ALL_SMC_CLOUD_SWITCH
        // written by saveAllSmcCloudFeature. Each switch is read by its own getter with its own
        // default.
        put(context, KEY_SMC_CLOUD_SWITCH, isEnable);
    }

    public static void saveAllSmcCloudFeature(Context context, boolean isEnable) {
        put(context, KEY_ALL_SMC_CLOUD_SWITCH, isEnable);
    }

    public static void saveRecAckCloudFeature(Context context, boolean isEnable) {
        put(context, KEY_REC_ACK_SWITCH, isEnable);
    }

    /**
     * 收到短消息是否已读条件是否需要等待云侧拉取短消息开关
     *
     * @param context
     * @return
     */
    public static boolean isRecAckCloudSupport(Context context) {
        // Defaults to true, so the switch reads as on until false has been saved.
        return getBoolean(context, KEY_REC_ACK_SWITCH, true);
    }

    /**
     * 获取卫星短消息大开关是否打开
     *
     * @param context
     * @return
     */
    public static boolean isSmcCloudSupport(Context context) {
        // Defaults to false, unlike isAllSmcCloudSupport. When neither switch has been saved, this
        // one reads as off while the other reads as on.
        return getBoolean(context, KEY_SMC_CLOUD_SWITCH);
    }

    public static boolean isAllSmcCloudSupport(Context context) {
        return getBoolean(context, KEY_ALL_SMC_CLOUD_SWITCH, true);
    }


    /**
     * Removes only KEY_SMC_CLOUD_SWITCH; the all-switch and the rec-ack switch keep their stored
     * values.
     */
    public static void removeSmcCloudFeature(Context context) {
        remove(context, KEY_SMC_CLOUD_SWITCH);
    }

    /**
     * 保存厂商消息开关
     */
    public static void saveVendorMsgFeature(Context context, boolean isEnable) {
        put(context, KEY_VENDOR_MSG_SWITCH, isEnable);
    }

    /**
     * 判断厂商消息开关是否打开
     */
    public static boolean isVendorMsgEnabled(Context context) {
        // Defaults to false until saveVendorMsgFeature stores a value.
        return getBoolean(context, KEY_VENDOR_MSG_SWITCH);
    }


    /**
     * 移除厂商消息开关
     */
    public static void removeVendorMsgFeature(Context context) {
        remove(context, KEY_VENDOR_MSG_SWITCH);
    }

    /**
     * 获取HMS账户ID
     *
     * @param context
     * @return
     */
    public static String getHmsInfo(Context context) {
        return getString(context, HWACCOUNT_ID_KEY);
    }

    /**
     * 获取设备comid
     *
     * @param context
     * @return
     */
    public static String getDeviceComId(Context context) {
        // Decrypts the value stored under KEY_HICALL_DEVICE_COM_ID, so whatever writes that key
        // must store it in Encryptor.encrypt form.
        return Encryptor.decrypt(getString(context, KEY_HICALL_DEVICE_COM_ID));
    }

    /**
     * 获取 boolean值
     * @param key 属性
     * @param defaultValue 默认值
     * @return 存储的值，不存在时返回默认值
     */
    public static boolean get(String key,boolean defaultValue) {
        // Uses the AppHolder context; if that context is null, getBoolean logs the problem and
        // returns defaultValue.
        return getBoolean(AppHolder.getInstance().getContext(), key, defaultValue);
    }

    /**
     * 获取int值
     * @param key 属性
     * @param defaultValue 默认值
     * @return 存储的值，不存在时返回默认值
     */
    public static int get(String key,int defaultValue) {
        return getInt(AppHolder.getInstance().getContext(), key, defaultValue);
    }

    /**
     * 获取报警音量
     * @return
     */
    public static int getSmcStrongNotificationVolume(){
       // Returns DEFAULT (-1) until setSmcStrongNotificationVolume has stored a volume, and again
       // after removeStrongNotificationVolume.
       return get(KEY_SMC_STRONG_NOTIFICATION_VOLUME,DEFAULT);
    }

    /**
     * 记录当前音量
     * @param volume
     */
    public static void setSmcStrongNotificationVolume(int volume){
        // Goes through put(String, int), which takes its context from AppHolder.
        put(KEY_SMC_STRONG_NOTIFICATION_VOLUME,volume);
    }

    /**
     * 删除报警音量记录
     */
    public static void removeStrongNotificationVolume(){
        // Calls the private remove directly with the AppHolder context; a null context is logged
        // and nothing is removed.
        remove(AppHolder.getInstance().getContext(),KEY_SMC_STRONG_NOTIFICATION_VOLUME);
    }

    /**
     * 云配置回复周期
     */
    public static void saveReplyPeriod(Context context, int period) {
        put(context, KEY_REPLY_PERIOD, period);
    }

    /**
     * 查询回复周期
     */
    public static int getReplyPeriod(Context context) {
        // Returns the stored period, or DEFAULT_REPLY_PERIOD (24) if none was saved or the context
        // is null.
        return getInt(context, KEY_REPLY_PERIOD, DEFAULT_REPLY_PERIOD);
    }

    /**
     * 云配置回复间隔
     */
    public static void saveReplyInterval(Context context, int interval) {
        put(context, KEY_REPLY_INTERVAL, interval);
    }

    /**
     * 查询回复间隔
     */
    public static int getReplyInterval(Context context) {
        return getInt(context, KEY_REPLY_INTERVAL, DEFAULT_REPLY_INTERVAL);
    }

    /**
     * 云配置多设备最大回复数量
     */
    public static void saveReplyNum(Context context, int num) {
        put(context, KEY_REPLY_NUM, num);
    }

    /**
     * 查询多设备最大回复数量
     */
    public static int getReplyNum(Context context) {
        return getInt(context, KEY_REPLY_NUM, DEFAULT_REPLY_NUM);
    }

    /**
     * 云配置是否计费
     */
    public static void saveSendReward(Context context, boolean reward) {
        put(context, KEY_SEND_REWARD, reward);
    }

    /**
     * 查询是否计费
     */
    public static boolean getSendReward(Context context) {
        // Defaults to false until saveSendReward stores a value.
        return getBoolean(context, KEY_SEND_REWARD);
    }

    /**
     * 云配置回复是否计费
     */
    public static void saveReplyReward(Context context, boolean reward) {
        put(context, KEY_REPLY_REWARD, reward);
    }

    /**
     * 查询回复是否计费
     */
    public static boolean getReplyReward(Context context) {
        return getBoolean(context, KEY_REPLY_REWARD);
    }

    /**
     * 云配置多设备回复id
     */
    public static void saveReplyDeviceList(Context context, String deviceList) {
        // Stored as a plain string through put(Context, String, String), without encryption.
        put(context, KEY_REPLY_DEVICE_LIST, deviceList);
    }

    /**
     * 保存配置完成状态
     * @param context
     * @param isCompleted
     */
    public static void saveCloudConfigCompleted(Context context, boolean isCompleted) {
        // The key is prefixed with the stored account id, so each account keeps its own flag. For
        // example, with account id 12345 stored under HWACCOUNT_ID_KEY, the key is
        // 12345_cloud_config_completed_status. With no id stored, the key is
        // _cloud_config_completed_status. The id is read at call time, so a save and a later read
        // reach the same key only while the same id is stored.
        put(context, getHmsInfo(context) + "_" + KEY_CLOUD_CONFIG_COMPETED_STATUS, isCompleted);
    }

    /**
     * 查询配置完成状态
     * @param context
     * @return
     */
    public static boolean isDownloadCompletedCloudConfig(Context context){
        // Builds the same per-account key as saveCloudConfigCompleted and defaults to true, so an
        // account with no saved flag reads as completed.
        return getBoolean(context,getHmsInfo(context) +"_" +KEY_CLOUD_CONFIG_COMPETED_STATUS,true);
    }

    /**
     * 保存北斗状态
     * @param context
     * @param beidouStatus
     */
    public static void saveBeidouStatus(Context context, String beidouStatus) {
        // Stored as a raw string; getBeidouStatus returns an empty string when nothing has been
        // saved.
        put(context, KEY_BEIDOU_STATUS, beidouStatus);
    }

    /**
     * 查询北斗状态
     * @param context
     * @return
     */
    public static String getBeidouStatus(Context context){
        return getString(context,KEY_BEIDOU_STATUS);
    }

    /**
     * 保存免费時長结束日期
     * @param context
     * @param disableDate
     */
    public static void saveDisableDate(Context context, String disableDate) {
        // The date is kept as whatever string the caller passes; no parsing or validation happens
        // here.
        put(context, KEY_BEIDOU_DISABLE_DATE, disableDate);
    }

    /**
     * 查询免费時長结束日期
     * @param context
     * @return
     */
    public static String getDisableDate(Context context){
        return getString(context,KEY_BEIDOU_DISABLE_DATE);
    }
}
