/*
 * Stores engine settings in one private SharedPreferences file in device-protected storage, and
 * reads identity values from a registered UserConfigInfoInterface. The string, int and long
 * getters treat an empty or zero value as missing. In that case they fetch the message config from
 * the IM service set through setImService, let the config save itself into the preferences, and
 * read once more. The token and AES key are stored encrypted through MessageEngineEncryptor and
 * decrypted on read. Identity getters return an empty string or 0 until setUserConfigInfoCallback
 * has been called.
 */
package com.huawei.caas.messages.engine.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.ICaasImService;

import java.security.ProviderException;

public final class SharedPreferencesUtils {
    /**
     * 通信Token
     */
    public static final String KEY_COM_TOKEN = "communication_token";

    public static final String KEY_MTS_AES_KEY = "mts_aes_key";

    public static final String KEY_MTS_AES_KEY_GENERATE_TIME = "mts_aes_key_generate_time";

    /**
     * 撤回消息有效期
     */
    public static final String KEY_REVOKE_MSG_VALIDITY_PERIOD = "revoke_msg_validity_period";

    /**
     * 默认撤回消息10分钟有效期
     */
    private static final long DEFAULT_REVOKE_MSG_VALIDITY_PERIOD = 10 * 60 * 1000;

    private static final String EMPTY_STRING = "";

    private static final String SP_NAME = "message_engine_preference";

    private static final String TAG = SharedPreferencesUtils.class.getSimpleName();

    /**
     * Must be set before any getter meets a missing value, since saveMeetimeMessageConfig calls it
     * directly.
     */
    private static ICaasImService sImService;

    private static UserConfigInfoInterface sUserConfigInfoCallback = null;

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * 插入String类型值
     * @param context context
     * @param key key
     * @param value value
     */
    public static void put(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // commit writes synchronously on the calling thread; a null context skips the write
        // silently.
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // A null context yields 0 even when a different defaultValue was passed.
        int value = 0;
        if (context == null) {
            return value;
        }
        SharedPreferences preferences = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        value = preferences.getInt(key, defaultValue);
        // Refill happens only when the value read is 0. A missing key with defaultValue 5 returns
        // 5 without asking the service, while a stored 0 triggers a refill on every call.
        if (0 == value) {
            saveMeetimeMessageConfig(context);
            value = preferences.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * 插入long类型值
     *
     * @param context context
     * @param key key
     * @param value value
     */
    public static void put(Context context, String key, long value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    /**
     * 插入int类型值
     * @param context context
     * @param key key
     * @param value value
     */
    public static void put(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    private SharedPreferencesUtils() {
    }

    /**
     * 获取账号ID
     * @return 返回获取的账号ID
     */
    public static String getAccountId() {
        String val = "";
        if (sUserConfigInfoCallback != null) {
            val = sUserConfigInfoCallback.getAccountId("");
        }
        return val;
    }

    /**
     * 获取COM ID
     * @return 返回获取的COM ID
     */
    public static String getComId() {
        String val = "";
        if (sUserConfigInfoCallback != null) {
            val = sUserConfigInfoCallback.getComId("");
        }
        return val;
    }

    /**
     * 获取通信Token
     * @param context context
     * @return 返回获取的Token
     */
    public static String getComToken(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        String encryptStr = getString(context, KEY_COM_TOKEN);
        // Decryption happens on every read, and any ProviderException it throws reaches the
        // caller.
        return MessageEngineEncryptor.decrypt(encryptStr);
    }

    /**
     * 获取设备ID
     * @return 返回设备ID
     */
    public static String getDeviceId() {
        String val = "";
        if (sUserConfigInfoCallback != null) {
            val = sUserConfigInfoCallback.getDeviceId("");
        }
        return val;
    }

    /**
     * 获取设备类型
     * @return 返回获取的设备类型
     */
    public static int getDeviceType() {
        int val = 0;
        if (sUserConfigInfoCallback != null) {
            val = sUserConfigInfoCallback.getDeviceType(0);
        }
        return val;
    }

    public static long getLong(Context context, String key) {
        long value = 0;
        if (context == null) {
            return value;
        }
        SharedPreferences preferences = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        // Same refill rule as getInt, with 0 as the default, so a missing key always triggers one
        // service query.
        value = preferences.getLong(key, 0);
        if (0 == value) {
            saveMeetimeMessageConfig(context);
            value = preferences.getLong(key, 0);
        }
        return value;
    }

    /**
     * 获取消息AESKey
     *
     * @return 解密后的AESKey，失败时返回空字符串
     */
    public static String getMtsAesKey(Context context) {
        if (context == null) {
            return EMPTY_STRING;
        }
        String key = getString(context, KEY_MTS_AES_KEY);
        String aesKey = EMPTY_STRING;
        try {
            aesKey = MessageEngineEncryptor.decrypt(key);
        } catch (ProviderException e) {
            Log.e(TAG, "Get AesKey exception, " + e.getMessage());
        }
        return aesKey;
    }

    /**
     * 获取消息AESKey的生成时间
     *
     * @return 生成时间
     */
    public static long getMtsAesKeyTime(Context context) {
        return getLong(context, KEY_MTS_AES_KEY_GENERATE_TIME);
    }

    /**
     * 获取电话号码
     * @return 返回获取的电话号码
     */
    public static String getPhoneNumber() {
        String val = "";
        if (sUserConfigInfoCallback != null) {
            val = sUserConfigInfoCallback.getPhoneNumber("");
        }
        return val;
    }

    /**
     * 获取消息撤回有效期
     * @param context context
     * @return 返回获取的有效期
     */
    public static long getRevokeMsgValidityPeriod(Context context) {
        if (context == null) {
            return DEFAULT_REVOKE_MSG_VALIDITY_PERIOD;
        }
        long validityPeriod = getLong(context, KEY_REVOKE_MSG_VALIDITY_PERIOD);
        Log.i(TAG, "getRevokeMsgValidityPeriod validityPeriod from sp:" + validityPeriod);
        // A missing key and a stored 0 both fall back to 600 000 ms, which is 10 minutes.
        if (0 == validityPeriod) {
            validityPeriod = DEFAULT_REVOKE_MSG_VALIDITY_PERIOD;
            Log.i(TAG, "getRevokeMsgValidityPeriod use default:" + validityPeriod);
        }
        return validityPeriod;
    }

    private static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        // A context that is not device-protected is switched to one that is. So every read and
        // write, from either kind of context, reaches the same device-protected file, which
        // Android lets apps read before the user unlocks the device.
        if (!context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext().getSharedPreferences(name, mode);
        } else {
            return context.getSharedPreferences(name, mode);
        }
    }

    /**
     * 获取string类型的值，如果SharePreferences中无对应的key值，则返回空
     *
     * @param context context
     * @param key key
     * @return 读取到的String值或空字符串
     */
    public static String getString(Context context, String key) {
        if (context == null) {
            return EMPTY_STRING;
        }
        SharedPreferences preferences = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        String value = preferences.getString(key, EMPTY_STRING);
        // An empty stored string counts as missing, the same as an absent key; after the refill it
        // may still be empty.
        if (value.equals(EMPTY_STRING)) {
            saveMeetimeMessageConfig(context);
            value = preferences.getString(key, EMPTY_STRING);
        }
        return value;
    }

    private static void saveMeetimeMessageConfig(Context context) {
        try {
            MeetimeMessageConfig config = GsonUtils.parseObject(sImService.getMessageConfig(),
                    MeetimeMessageConfig.class);
            // A null parse result leaves the preferences unchanged, so the caller rereads the same
            // value.
            if (config != null) {
                config.saveConfigToSp(context);
            }
        } catch (RemoteException e) {
            Log.e(TAG, "Get TRS info from VOIP service failed.");
        }
    }

    /**
     * 保存消息AESKey
     *
     * @param aesKey AESKey信息
     */
    public static void saveMtsAesKey(Context context, String aesKey, long generateTime) {
        String encryptKey = EMPTY_STRING;
        try {
            // Encrypting first means an encryption failure writes neither the key nor its
            // generation time. The two commits are separate, so the key is written before its
            // time.
            encryptKey = MessageEngineEncryptor.encrypt(aesKey);
            put(context, KEY_MTS_AES_KEY, encryptKey);
            put(context, KEY_MTS_AES_KEY_GENERATE_TIME, generateTime);
        } catch (ProviderException e) {
            Log.e(TAG, "Save aesKey exception. " + e.getMessage());
        }
    }

    public static void setImService(ICaasImService imService) {
        sImService = imService;
    }

    /**
     * 设置设备信息查询回调函数
     * @param userConfigInfoCallback userConfigInfoCallback
     * @return 设置结果返回
     */
    public static boolean setUserConfigInfoCallback(UserConfigInfoInterface userConfigInfoCallback) {
        Log.d(TAG, "setUserConfigInfoCallback");
        // Replaces any earlier callback and always reports true.
        sUserConfigInfoCallback = userConfigInfoCallback;
        return true;
    }
}
