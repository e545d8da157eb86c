/*
 * Reads and writes single typed values in named SharedPreferences files opened through the device
 * protected storage context, so the values sit in storage that is available before the user
 * unlocks the device. Each public method checks the context first: with a null context, getters
 * return their default and setters return without writing. Setters use apply, which updates the
 * in-memory copy at once and writes to disk in the background.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Helpers for reading and writing device protected shared preferences.
 */
public class SpUtils {
    private static final String TAG = "SpUtils";

    private SpUtils() {
    }

    /**
     * Resolves the file on every call; createDeviceProtectedStorageContext needs API level 24 or
     * later.
     */
    private static SharedPreferences sharedPreferences(Context context, String fileName) {
        return context.createDeviceProtectedStorageContext()
                .getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * getInt
     * @param context context
     * @param key key
     * @param defValue defValue
     * @param fileName fileName
     * @return the stored value, or defValue
     */
    public static int getInt(Context context, String key, int defValue,
                             String fileName) {
        if (context == null) {
            Log.d(TAG, "getInt: context is null");
            return defValue;
        }
        // If the key holds a value of another type, SharedPreferences throws ClassCastException
        // instead of returning defValue.
        return sharedPreferences(context, fileName).getInt(key, defValue);
    }

    /**
     * putInt
     * @param context context
     * @param key key
     * @param value value
     * @param fileName fileName
     */
    public static void putInt(Context context, String key, int value,
                              String fileName) {
        if (context == null) {
            Log.d(TAG, "putInt: context is null");
            return;
        }
        // apply returns before the disk write ends; reads in this process see the value at once,
        // but a process crash right after can lose it.
        sharedPreferences(context, fileName).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key,
                               String fileName) {
        if (context == null) {
            Log.d(TAG, "getLong: context is null");
            return 0L;
        }
        // The default is fixed at 0L, so a missing key and a stored 0 read the same.
        return sharedPreferences(context, fileName).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value,
                               String fileName) {
        if (context == null) {
            Log.d(TAG, "putLong: context is null");
            return;
        }
        sharedPreferences(context, fileName).edit().putLong(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue, String fileName) {
        if (context == null) {
            Log.d(TAG, "getBoolean: context is null");
            return defValue;
        }
        return sharedPreferences(context, fileName).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value,
                                  String fileName) {
        if (context == null) {
            Log.d(TAG, "putBoolean: context is null");
            return;
        }
        sharedPreferences(context, fileName).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key,
                                   String defValue, String fileName) {
        if (context == null) {
            Log.d(TAG, "getString: context is null");
            return defValue;
        }
        // A null defValue yields null for a missing key.
        return sharedPreferences(context, fileName).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value,
                                 String fileName) {
        if (context == null) {
            Log.d(TAG, "putString: context is null");
            return;
        }
        sharedPreferences(context, fileName).edit().putString(key, value).apply();
    }

}
