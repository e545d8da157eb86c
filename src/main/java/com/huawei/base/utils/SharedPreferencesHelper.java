/*
 * Stores and reads app settings in several named SharedPreferences files, all opened in
 * device-protected storage. Short wrappers fix the file (the package-name file, or the fast-view,
 * Beidou, multi-party or hidsca file) and forward to general put, get, remove, contains and clear
 * methods that take a file name. Writes go through put or remove and are finished by
 * SharedPreferencesCompat.apply. The access uid and token are kept encrypted on disk and cached in
 * plain form in two static fields. updateAccessInfo and the two getters keep those fields in step
 * with the KEY_ACCOUNT_UPDATE flag.
 */
package com.huawei.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * The type Shared preferences helper.
 */
public class SharedPreferencesHelper {
    /**
     * Computed once, when the class initializes, from AppHolder's context. AppHolder must
     * therefore already hold a context before any member of this class is first used. The default
     * file is named after the app's package.
     */
    public static final String FILE_NAME = AppHolder.getInstance().getContext().getPackageName();

    /**
     * HiCall show MeeTime shared privacy flag
     */
    public static final String HI_CALL_MEETIME_SHARE_PRIVACY_ENABLE = "hi_call_meetime_share_privacy_enable";

    /**
     * Used only by removeHiDscaSp.
     */
    private static final String SP_NAME = "hidsca_preference";

    private static final String BEIDOU_FILE_NAME = "beidou_account_file_name";

    private static final String MULTI_PARTY_FILE_NAME = "multi_party_file_name";

    // 下发的SMC解密地址的key
    private static final String SMC_NUMBERS_TO_RECEIVE = "smc_numbers_to_receive";

    // SMC 下发的时间
    private static final String SMC_RECEIVE_TIMES = "smc_receive_times";

    // smc短信是否已经收到
    private static final String SMC_RECEIVED = "smc_received";

    // 显示提示的时间
    private static final String SMC_SHOW_TIPS_TIME = "smc_show_tips_time";

    // smc短信是否已经发送成功
    private static final String SMC_SEND_SUCCESS_TIME = "smc_send_success_time";

    // 给用户显示smc解密tips的次数
    private static final String SMC_RECEIVE_TIPS = "smc_receive_tips";

    // 设备ID文件保存的Key
    private static final String LOCAL_GENERATE_DEVICE_ID = "local_generate_device_id";

    // 请求通讯录权限的标志保存的key
    private static final String KEY_REQUEST_CONTACT_PERMISSIONS = "request_contact_permissions";

    /**
     * Boolean flag written as true by updateAccessInfo. When it is true, the stored uid and token
     * are encrypted and the getters decrypt them; when it is false or absent, they are returned as
     * stored.
     */
    private static final String KEY_ACCOUNT_UPDATE = "account_update";

    private static final String KEY_ACCOUNT_UUID = "account_uuid";

    private static final String KEY_ACCOUNT_HAT = "account_hat";

    private static final String FAST_VIEW_FILE_NAME = "fast_view_file_name";

    private static final String FILE_NAME_GROUP_AVATAR = "meetime_common_group_avatar";

    private static final String TAG = SharedPreferencesHelper.class.getSimpleName();

    /**
     * Plain-text cache of the uid; an empty value means it must be reloaded from the file. It is
     * read and written by getAccessUid and updateAccessInfo without any locking.
     */
    private static String sAssessUid = "";

    /**
     * Plain-text cache of the token, handled by getAccessToken and updateAccessInfo under the same
     * rules as sAssessUid.
     */
    private static String sAssessToken = "";

    private SharedPreferencesHelper() {}

    /**
     * Writes into the default package-name file. The four-argument put decides the stored type
     * from the runtime class of value.
     */
    public static <T> void put(Context context, String key, T value) {
        put(context, FILE_NAME, key, value);
    }

    public static <T> void putFastView(Context context, String key, T value) {
        put(context, FAST_VIEW_FILE_NAME, key, value);
    }

    public static <T> void putBeidouPrivacySp(Context context, String key, T value) {
        put(context, BEIDOU_FILE_NAME, key, value);
    }

    public static <T> void putMultiParty(Context context, String key, T value) {
        put(context, MULTI_PARTY_FILE_NAME, key, value);
    }

    public static String getString(Context context, String key, String defaultObject) {
        return getString(context, FILE_NAME, key, defaultObject);
    }

    /**
     * A null context returns the default unchanged. If the key holds a value of another type,
     * SharedPreferences.getInt throws ClassCastException instead of returning the default.
     */
    public static Integer getInt(Context context, String key, Integer defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultObject);
    }

    /**
     * Two overloads share this name: this one reads an int, the other reads a string. Which one
     * runs depends on the static type of the default passed in.
     */
    public static int getBeidouPrivacySp(Context context, String key, int defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "getBeidouPrivacySp Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, BEIDOU_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultObject);
    }

    /**
     * Gets long.
     *
     * @param context   the context
     * @param key       the key
     * @param defObject the def object
     * @return the long
     */
    public static Long getLong(Context context, String key, Long defObject) {
        // The boxed default is unboxed to long for the file-name overload. That overload also
        // returns the default for a null context.
        return getLong(context, FILE_NAME, key, defObject);
    }

    public static Float getFloat(Context context, String key, Float defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
        return sp.getFloat(key, defaultObject);
    }

    public static Boolean getBoolean(Context context, String key, Boolean defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultObject);
    }

    /**
     * The boxed default becomes the primitive boolean result, both for a null context and for a
     * missing key.
     */
    public static boolean getBooleanMultiParty(Context context, String key, Boolean defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, MULTI_PARTY_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultObject);
    }

    public static int getIntMultiParty(Context context, String key, Integer defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, MULTI_PARTY_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultObject);
    }

    /**
     * Remove.
     *
     * @param context the context
     * @param key     the key
     */
    public static void remove(Context context, String key) {
        // The three-argument remove takes the key before the file name, unlike the file-name
        // getters, which take the file name first.
        remove(context, key, FILE_NAME);
    }

    public static void removeMultiParty(Context context, String key) {
        remove(context, key, MULTI_PARTY_FILE_NAME);
    }

    public static void removeHiDscaSp(Context context, String key) {
        remove(context, key, SP_NAME);
    }

    /**
     * Clear.
     *
     * @param context the context
     */
    public static void clear(Context context) {
        // Empties only the default package-name file; other files need clear(context, name).
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Contains boolean.
     *
     * @param context the context
     * @param key     the key
     * @return the boolean
     */
    public static boolean contains(Context context, String key) {
        return contains(context, FILE_NAME, key);
    }

    /**
     * Reads from the fast-view file that putFastView writes.
     */
    public static String getStringFastView(Context context, String key, String defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, FAST_VIEW_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject);
    }

    public static String getBeidouPrivacySp(Context context, String key, String defaultObject) {
        if (context == null) {
            LogUtils.error(TAG, "getBeidouPrivacySp Context is null.");
            return defaultObject;
        }
        SharedPreferences sp = getSharedPreferences(context, BEIDOU_FILE_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultObject);
    }

    /**
     * A null context does nothing. Otherwise the key is removed from the named file and the edit
     * is finished through SharedPreferencesCompat.apply; a key that is absent leaves the file as
     * it was.
     */
    public static void remove(Context context, String key, String fileName) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getShowTipsTime(Context context) {
        return getLong(context, SMC_SHOW_TIPS_TIME, 0L);
    }

    public static void putHasSmcReceived(Context context, boolean value) {
        put(context, SMC_RECEIVED, value);
    }

    public static boolean getHasSmcReceived(Context context) {
        return getBoolean(context, SMC_RECEIVED, false);
    }

    /**
     * Stores a boolean under SMC_SEND_SUCCESS_TIME, so this key must be read with getBoolean, as
     * getHasSmcSend does.
     */
    public static void putHasSmcSend(Context context, boolean value) {
        put(context, SMC_SEND_SUCCESS_TIME, value);
    }

    public static boolean getHasSmcSend(Context context) {
        return getBoolean(context, SMC_SEND_SUCCESS_TIME, false);
    }

    public static void putShowTipsTime(Context context, long time) {
        put(context, SMC_SHOW_TIPS_TIME, time);
    }

    /**
     * Writes the count and then stamps the receive time. A count of zero resets the time to 0L;
     * any other count records the current wall-clock millis. For example, a count of 3 stores 3,
     * then the current millis. These are two separate writes, so a reader between them can see the
     * new count with the old time.
     */
    public static void putSmcNumberToReceive(Context context, int value) {
        put(context, SMC_NUMBERS_TO_RECEIVE, value);
        if (value == 0) {
            put(context, SMC_RECEIVE_TIMES, 0L);
        } else {
            put(context, SMC_RECEIVE_TIMES, System.currentTimeMillis());
        }
    }

    /**
     * Returns 0 when nothing has been stored; it resolves to the three-argument getInt on the
     * default file.
     */
    public static int getSmcNumberToReceive(Context context) {
        return getInt(context, SMC_NUMBERS_TO_RECEIVE, 0);
    }

    public static long getSmcReceiveTime(Context context) {
        return getLong(context, SMC_RECEIVE_TIMES, 0L);
    }

    /**
     * The two defaults differ: a null context yields false, while a context whose file has no
     * stored value yields true.
     */
    public static Boolean getHiCallMeeTimeSharePrivacyState(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "getHiCallMeeTimeSharePrivacyState: context is null");
            return false;
        }
        return getBoolean(context, HI_CALL_MEETIME_SHARE_PRIVACY_ENABLE, true);
    }

    /**
     * A null privacyState is dropped inside put, so nothing is written and the earlier state
     * stays.
     */
    public static void setHiCallMeeTimeSharePrivacyState(Context context, Boolean privacyState) {
        if (context == null) {
            LogUtils.warn(TAG, "setHiCallMeeTimeSharePrivacyState: context is null");
            return;
        }
        put(context, HI_CALL_MEETIME_SHARE_PRIVACY_ENABLE, privacyState);
    }

    /**
     * Get set.
     *
     * @param context   the context
     * @param key       the key
     * @param defObject the def object
     * @return the set
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> defObject) {
        // Returns defObject when the context is null or the key is absent from the default file.
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defObject;
        }
        SharedPreferences sp = getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
        return sp.getStringSet(key, defObject);
    }

    /**
     * Put int.
     *
     * @param times the times
     */
    public static void putReceiveSmcTipsShowTimes(Context context, int times) {
        // Stored as an int under SMC_RECEIVE_TIPS in the default file; getReceiveSmcTipsShowTimes
        // reads it back with a default of 0.
        put(context, SMC_RECEIVE_TIPS, times);
    }

    /**
     * Get int.
     *
     * @return the int
     */
    public static int getReceiveSmcTipsShowTimes(Context context) {
        return getInt(context, SMC_RECEIVE_TIPS, 0);
    }

    /**
     * Sets local generate device id.
     *
     * @param context  the context
     * @param deviceid the deviceid
     */
    public static void setLocalGenerateDeviceId(Context context, String deviceid) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return;
        }
        put(context, LOCAL_GENERATE_DEVICE_ID, deviceid);
    }

    /**
     * Gets local generate device id.
     *
     * @param context the context
     * @return the local generate device id
     */
    public static String getLocalGenerateDeviceId(Context context) {
        // An empty string stands both for a null context and for no stored id.
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return "";
        }
        return getString(context, LOCAL_GENERATE_DEVICE_ID, "");
    }

    /**
     * Returns the default file, resolved through getSharedPreferences, so it lives in
     * device-protected storage like the other files here.
     */
    public static SharedPreferences getPreferencesFromFileName(@NonNull Context context) {
        return getSharedPreferences(context, FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Opens the group avatar file directly in device-protected storage and empties it with apply,
     * which returns before the write reaches disk.
     */
    public static void clearGroupAvatar(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "clearGroupAvatar: context is null");
            return;
        }
        context.createDeviceProtectedStorageContext().getSharedPreferences(FILE_NAME_GROUP_AVATAR, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * Empties the same device-protected Beidou file that getBeidouPrivacySp and putBeidouPrivacySp
     * use. Afterwards, reads of that file return their defaults.
     */
    public static void clearBeidouPrivacySp(Context context) {
        if (context == null) {
            LogUtils.warn(TAG, "clearBeidouPrivacySp: context is null");
            return;
        }
        context.createDeviceProtectedStorageContext().getSharedPreferences(BEIDOU_FILE_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply();
    }

    /**
     * 设置是否需要请求通讯录权限
     *
     * @param context Context   非空
     * @param flag    boolean
     */
    public static void saveRequestContactPermissionsFlag(Context context, boolean flag) {
        // A null context is a silent no-op; nothing is logged.
        if (context == null) {
            return;
        }
        put(context, KEY_REQUEST_CONTACT_PERMISSIONS, flag);
    }

    /**
     * 获取是否需要请求通讯录权限
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isRequestedContactPermissionsFlag(Context context) {
        return getBoolean(context, KEY_REQUEST_CONTACT_PERMISSIONS, false);
    }

    /**
     * 获取AccessUid
     *
     * @param context Context
     * @return uid
     */
    public static String getAccessUid(Context context) {
        // Serves the cache only while it is non-empty and the key still exists, so removing the
        // key or clearing the default file forces a reload. On reload, the stored string is
        // decrypted only when KEY_ACCOUNT_UPDATE is true. For example, with the flag absent, a
        // stored value "abc" is returned and cached as "abc".
        if (!TextUtils.isEmpty(sAssessUid) && contains(context, KEY_ACCOUNT_UUID)) {
            return sAssessUid;
        }
        sAssessUid = getString(context, KEY_ACCOUNT_UUID, "");
        if (getBoolean(context, KEY_ACCOUNT_UPDATE, false)) {
            sAssessUid = EncryptUtil.decrypt(sAssessUid);
        }
        return sAssessUid;
    }

    /**
     * 获取AccessToken
     *
     * @param context Context
     * @return token
     */
    public static String getAccessToken(Context context) {
        if (!TextUtils.isEmpty(sAssessToken) && contains(context, KEY_ACCOUNT_HAT)) {
            return sAssessToken;
        }
        // Applies the same cache-and-reload rule as getAccessUid, to KEY_ACCOUNT_HAT and
        // sAssessToken.
        boolean isUpdated = getBoolean(context, KEY_ACCOUNT_UPDATE, false);
        sAssessToken = getString(context, KEY_ACCOUNT_HAT, "");
        if (isUpdated) {
            sAssessToken = EncryptUtil.decrypt(sAssessToken);
        }
        return sAssessToken;
    }

    /**
     * 设置access相关信息
     *
     * @param context  Context
     * @param uid      sAssessUid
     * @param token    sAssessToken
     * @param isUpdate update
     */
    public static void updateAccessInfo(Context context, String uid, String token, boolean isUpdate) {
        // Each value is rewritten when the flag is not yet set, when the cache differs from the
        // new value, or when the key is missing. For example, a first call with the flag false
        // writes both values encrypted and fills both caches. A later call with the same uid and a
        // new token rewrites only the token.
        boolean isStoredEncrypted = getBoolean(context, KEY_ACCOUNT_UPDATE, false);
        if (!isStoredEncrypted || !TextUtils.equals(sAssessUid, uid) || !contains(context, KEY_ACCOUNT_UUID)) {
            put(context, KEY_ACCOUNT_UUID, EncryptUtil.encrypt(uid));
            sAssessUid = uid;
        }
        if (!isStoredEncrypted || !TextUtils.equals(sAssessToken, token) || !contains(context, KEY_ACCOUNT_HAT)) {
            put(context, KEY_ACCOUNT_HAT, EncryptUtil.encrypt(token));
            sAssessToken = token;
        }
        // Written on every call; both stored values are now encrypted, so the getters must decrypt them.
        put(context, KEY_ACCOUNT_UPDATE, true);
    }

    /**
     * A null context or an empty file name counts as absent and returns false.
     */
    public static boolean contains(Context context, String fileName, String key) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtils.error(TAG, "Context is null or file name is empty.");
            return false;
        }
        SharedPreferences sp = getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    /**
     * Like getInt and getBoolean with a file name, this returns the default for a null context or
     * an empty file name.
     */
    public static long getLong(Context context, String fileName, String key, long defObject) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtils.error(TAG, "Context is null.");
            return defObject;
        }
        SharedPreferences sp = getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        return sp.getLong(key, defObject);
    }

    public static int getInt(Context context, String fileName, String key, int defObject) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtils.error(TAG, "Context is null.");
            return defObject;
        }
        SharedPreferences sp = getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        return sp.getInt(key, defObject);
    }

    public static boolean getBoolean(Context context, String fileName, String key, boolean defObject) {
        if (context == null || TextUtils.isEmpty(fileName)) {
            LogUtils.error(TAG, "Context is null.");
            return defObject;
        }
        SharedPreferences sp = getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        return sp.getBoolean(key, defObject);
    }

    /**
     * Empties the named file; a null context or an empty name does nothing.
     */
    public static void clear(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            LogUtils.error(TAG, "Context is null or name is empty.");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear().apply();
        SharedPreferencesCompat.apply(editor);
    }

    public static String getString(Context context, String fileName, String key, String defObject) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return defObject;
        }
        SharedPreferences sp = getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        return sp.getString(key, defObject);
    }

    /**
     * A null context or a null value writes nothing, so put cannot clear a key; use remove for
     * that. String, Integer, Boolean, Float and Long keep their own type. Any other value is
     * stored as its toString() and must be read back with getString. For example, put(ctx, f, k,
     * 5L) stores a long, and getInt on k then throws ClassCastException.
     */
    public static <T> void put(Context context, String fileName, String key, T value) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return;
        }
        if (value == null) {
            LogUtils.error(TAG, "value is null.");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Falls back to AppHolder's context when context is null, then opens the file from
     * device-protected storage. It reuses the context when that context already is
     * device-protected. Such files are readable before the user first unlocks the device. Every
     * read and write in this class comes through here except clearGroupAvatar and
     * clearBeidouPrivacySp, which open that storage themselves.
     */
    public static SharedPreferences getSharedPreferences(@NonNull Context context, String fileName, int mode) {
        Context appContext = context != null ? context : AppHolder.getInstance().getContext();
        Context storageContext = appContext.isDeviceProtectedStorage() ? appContext
            : appContext.createDeviceProtectedStorageContext();
        return storageContext.getSharedPreferences(fileName, mode);
    }

    /**
     * Description SharedPreferences Compat
     *
     */
    public static class SharedPreferencesCompat {
        /**
         * Looked up once, when the nested class initializes; it stays null if Editor exposes no
         * public no-argument apply.
         */
        private static final Method S_APPLY_METHOD = findApplyMethod();

        private static final String TAG = "SharedPreferencesCompat";

        private SharedPreferencesCompat() {}

        /**
         * Apply.
         *
         * @param editor SharedPreferences.Editor
         */
        public static void apply(@NonNull SharedPreferences.Editor editor) {
            if (editor == null) {
                LogUtils.error(TAG, "apply, editor is null.");
                return;
            }

            // Invokes apply by reflection, which queues the write and returns at once. The
            // synchronous commit runs only when the method was not found or the invocation threw.
            try {
                if (S_APPLY_METHOD != null) {
                    S_APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
                LogUtils.error(TAG, "commit preference change failed");
            }
            editor.commit();
        }

        private static Method findApplyMethod() {
            Method applyMethod = null;
            try {
                // Public lookup of the no-argument apply method declared on the Editor interface.
                applyMethod = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                LogUtils.error(TAG, "Can not find this method");
            }
            return applyMethod;
        }
    }
}
