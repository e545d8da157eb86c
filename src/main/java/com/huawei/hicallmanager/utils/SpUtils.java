package com.huawei.hicallmanager.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.hicallmanager.Log;

/**
 * SpUtils
 */
public class SpUtils {
    private static final String TAG = "SpUtils";

    private SpUtils() {
    }

    /**
     * sharedPreferences
     *
     * @param context   context
     * @param spName    spName
     * @return SharedPreferences
     */
    private static SharedPreferences sharedPreferences(
            Context context,
            String spName
    ) {
        // Uses device-protected storage, so these preferences can be read before the user unlocks
        // the device. Data written here is separate from credential-protected preferences with the
        // same name.
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * getBoolean
     *
     * @param context      context
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue, String spName) {
        // A null context never throws; reads return the default and writes are silently dropped.
        if (context == null) {
            Log.debug(TAG, "getBoolean: context is null");
            return defaultValue;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * getInt
     *
     * @param context      context
     * @param key          key
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getInt(Context context, String key, int defaultValue, String spName) {
        if (context == null) {
            Log.debug(TAG, "getInt: context is null");
            return defaultValue;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        return sp.getInt(key, defaultValue);
    }

    /**
     * getLong
     *
     * @param context      context
     * @param key          key
     * @return long
     */
    public static long getLong(Context context, String key, String spName) {
        // This getter has no default parameter. A missing key, like a null context, yields 0.
        if (context == null) {
            Log.debug(TAG, "getLong: context is null");
            return 0;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        return sp.getLong(key, 0);
    }

    /**
     * getString
     *
     * @param context      context
     * @param key          key
     * @param defaultValue defaultValue
     * @return String
     */
    public static String getString(Context context, String key, String defaultValue, String spName) {
        if (context == null) {
            Log.debug(TAG, "getString: context is null");
            return defaultValue;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        return sp.getString(key, defaultValue);
    }

    /**
     * putBoolean
     *
     * @param context   context
     * @param key       key
     * @param value     value
     */
    public static void putBoolean(Context context, String key, boolean value, String spName) {
        if (context == null) {
            Log.debug(TAG, "putBoolean: context is null");
            return;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        // apply() commits asynchronously, so a read straight after this call in another process
        // may still see the old value.
        sp.edit().putBoolean(key, value).apply();
    }

    /**
     * putInt
     *
     * @param context   context
     * @param key       key
     * @param value     value
     */
    public static void putInt(Context context, String key, int value, String spName) {
        if (context == null) {
            Log.debug(TAG, "putInt: context is null");
            return;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        sp.edit().putInt(key, value).apply();
    }

    /**
     * putLong
     *
     * @param context   context
     * @param key       key
     * @param value     value
     */
    public static void putLong(Context context, String key, long value, String spName) {
        if (context == null) {
            Log.debug(TAG, "putLong: context is null");
            return;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        sp.edit().putLong(key, value).apply();
    }

    /**
     * putString
     *
     * @param context   context
     * @param key       key
     * @param value     value
     */
    public static void putString(Context context, String key, String value, String spName) {
        if (context == null) {
            Log.debug(TAG, "putString: context is null");
            return;
        }
        SharedPreferences sp = sharedPreferences(context, spName);
        sp.edit().putString(key, value).apply();
    }
}
