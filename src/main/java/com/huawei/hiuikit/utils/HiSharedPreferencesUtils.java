/*
 * Reads and writes values in two private SharedPreferences files through SharedPreferencesHelper.
 * Boolean, int and string-set values, both get and put, use the common preference file, while
 * getString and the register country code read a second file. Each method checks for a null
 * context first: getters then return the caller's default or an empty string, and setters do
 * nothing.
 */
package com.huawei.hiuikit.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.base.utils.SharedPreferencesHelper;

import java.util.Set;

/**
 * SharedPreferences工具类
 *
 */
public class HiSharedPreferencesUtils {
    /**
     * File for the boolean, int and string-set values.
     */
    private static final String SP_USER_INFO_NAME = "meetime_common_preference";
    private static final String HWACCOUNT_REGISTER_COUNTRYCODE = "hwaccount_register_countrycode";
    /**
     * File read by getString, and so by getRegisterCountryCode.
     */
    private static final String SP_NAME = "hidsca_preference";

    /**
     * getBoolean
     *
     * @param context context
     * @param spName spName
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static Boolean getBoolean(Context context, String spName, Boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(
                context, SP_USER_INFO_NAME, Context.MODE_PRIVATE);
        // The key absent from the file also yields defaultValue.
        return sharedPreferences.getBoolean(spName, defaultValue);
    }

    /**
     * getInt
     *
     * @param context context
     * @param spName spName
     * @param defaultValue defaultValue
     * @return value
     */
    public static int getInt(Context context, String spName, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(
                context, SP_USER_INFO_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(spName, defaultValue);
    }

    /*
     *获取注册地区
     * @param context
     * @return
     */
    public static String getRegisterCountryCode(Context context) {
        // Reads the country code key from the second file; both a null context and an absent key
        // give an empty string.
        if (context == null) {
            return "";
        }
        return getString(context, HWACCOUNT_REGISTER_COUNTRYCODE);
    }

    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context,
                SP_NAME, Context.MODE_PRIVATE);
        // An absent key returns an empty string rather than null, so callers cannot tell a missing
        // value from a stored empty one.
        return sharedPreferences.getString(key, "");
    }

    /**
     * getStringSet
     *
     * @param context context
     * @param spName spName
     * @param defaultValue defaultValue
     * @return value
     */
    public static Set<String> getStringSet(Context context, String spName, Set<String> defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(
                context, SP_USER_INFO_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getStringSet(spName, defaultValue);
    }

    /**
     * putBoolean
     *
     * @param context context
     * @param spName spName
     * @param value value
     */
    public static void putBoolean(Context context, String spName, Boolean value) {
        if (context == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get sees the new value.
        SharedPreferencesHelper.getSharedPreferences(context,
                SP_USER_INFO_NAME, Context.MODE_PRIVATE).edit().putBoolean(spName, value).apply();
    }

    /**
     * putInt
     *
     * @param context context
     * @param spName spName
     * @param value value
     */
    public static void putInt(Context context, String spName, int value) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.getSharedPreferences(context,
                SP_USER_INFO_NAME, Context.MODE_PRIVATE).edit().putInt(spName, value).apply();
    }

    /**
     * putStringSet
     *
     * @param context context
     * @param spName spName
     * @param value value
     */
    public static void putStringSet(Context context, String spName, Set<String> value) {
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.getSharedPreferences(context,
                SP_USER_INFO_NAME, Context.MODE_PRIVATE).edit().putStringSet(spName, value).apply();
    }
}
