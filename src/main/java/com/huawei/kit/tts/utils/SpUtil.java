/*
 * Static helpers that read, write and delete single values in Android SharedPreferences, either
 * the app's default preferences or a named file opened in private mode. Every public method first
 * obtains the preferences through one of two private lookups, which return an empty Optional for a
 * null context or when the lookup throws IllegalStateException. The public methods then fall back
 * to the caller's default, to false, or to an empty HashMap. Writes use commit, so they block
 * until stored and return whether the write succeeded.
 */
package com.huawei.kit.tts.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class SpUtil {

    private static final String TAG = "SpUtil";

    /**
     * 获取SharedPreferences
     * @param context 上下文
     * @return 存在，返回SharedPreferences对象，否则为empty
     */
    private static Optional<SharedPreferences> getDefaultSharedPreferences(Context context) {
        SharedPreferences defaultPreferences = null;
        if (context == null) {
            TLog.e(TAG, "context is null at getDefaultSharedPreferences");
            return Optional.empty();
        }
        // IllegalStateException is caught rather than propagated; the reference then stays null
        // and the empty Optional tells callers to fall back.
        try {
            defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (IllegalStateException ise) {
            TLog.e(TAG, "getDefaultSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(defaultPreferences);
    }

    /**
     * 获取SharedPreferences
     * @param context 上下文
     * @param preference 文件名
     * @return 存在，返回SharedPreferences对象，否则为empty
     */
    private static Optional<SharedPreferences> getSharedPreferences(Context context, String preference) {
        SharedPreferences sharedPreferences = null;
        if (context == null) {
            TLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }
        try {
            // MODE_PRIVATE restricts the file to this app; the same name always opens the same
            // file, so the named-file methods share data by name.
            sharedPreferences = context.getSharedPreferences(preference, Context.MODE_PRIVATE);
        } catch (IllegalStateException ise) {
            TLog.e(TAG, "getSharedPreferences occur IllegalStateException");
        }
        return Optional.ofNullable(sharedPreferences);
    }

    /**
     * 根据key，存储对应value的int值到默认文件
     * @param context 上下文
     * @param key 键
     * @param value 值
     * @return 存储是否成功
     */
    public static boolean storePrefInt(Context context, final String key, final int value) {
        // orElse(null) turns the empty Optional back into null for the check below; each public
        // method repeats this pattern.
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at storePrefInt");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        // commit writes synchronously, unlike apply, and its result becomes the success flag, so
        // false means the value may not be on disk.
        return editor.commit();
    }

    /**
     * 从默认文件中，根据key获取对应的int值
     * @param context 上下文
     * @param key 键
     * @param defaultValue 默认值
     * @return 有数据则返回存储的值，否则使用默认值
     */
    public static int getPrefInt(Context context, final String key, final int defaultValue) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getPrefInt");
            return defaultValue;
        }
        // Returns defaultValue when the key is absent; a key stored with another type makes getInt
        // throw ClassCastException, which is not caught here.
        return preferences.getInt(key, defaultValue);
    }

    /**
     * 根据key，存储对应value的long值到默认文件
     * @param context 上下文
     * @param key 键
     * @param value 值
     * @return 存储是否成功
     */
    public static boolean storePrefLong(Context context, final String key, final long value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at storePrefLong");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        // A value stored as int under this key cannot be read back with getPrefLong, since
        // SharedPreferences keeps the stored type.
        return editor.commit();
    }

    /**
     * 从默认文件中，根据key获取对应的long值
     * @param context 上下文
     * @param key 键
     * @param defaultValue 默认值
     * @return 有数据则返回存储的值，否则使用默认值
     */
    public static long getPrefLong(Context context, final String key, final long defaultValue) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getPrefLong");
            return defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }

    /**
     * 根据key，存储对应value的boolean值到默认文件
     * @param context 上下文
     * @param key 键
     * @param value 值
     * @return 存储是否成功
     */
    public static boolean storePrefBoolean(Context context, final String key, final boolean value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at storePrefBoolean");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // Same commit-and-report pattern as the int and long writers.
        return editor.commit();
    }

    /**
     * 从默认文件中，根据key获取对应的boolean值
     * @param context 上下文
     * @param key 键
     * @param defaultValue 默认值
     * @return 有数据则返回存储的值，否则使用默认值
     */
    public static boolean getPrefBoolean(Context context, final String key, final boolean defaultValue) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getPrefBoolean");
            return defaultValue;
        }
        // Returns defaultValue when the key is absent, so a missing key and a stored value equal
        // to the default look the same.
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * 从默认文件中，根据key获取对应的string值
     * @param context 上下文
     * @param key 键
     * @param defaultValue 默认值
     * @return 有数据则返回存储的值，否则使用默认值
     */
    public static String getPrefString(Context context, final String key, final String defaultValue) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getPrefString");
            return defaultValue;
        }
        // A null defaultValue is returned as null when the key is absent.
        return preferences.getString(key, defaultValue);
    }

    /**
     * 根据key，存储对应value的string值到默认文件
     * @param context 上下文
     * @param key 键
     * @param value 值
     * @return 存储是否成功
     */
    public static boolean storePrefString(Context context, final String key, final String value) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at storePrefString");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        // Passing null as value through putString removes the key when committed.
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 从指定文件中，根据key获取对应的string值
     * @param context 上下文
     * @param preference 文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return 有数据则返回存储的值，否则使用默认值
     */
    public static String getPrefString(Context context, final String preference, final String key,
                                       final String defaultValue) {
        // Reads the same data as getPrefStringByPrefName: both take a string from the named file.
        SharedPreferences preferences = getSharedPreferences(context, preference).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getPrefString");
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    /**
     * 根据key，存储对应value的string值到指定文件
     * @param context 上下文
     * @param preference 文件名
     * @param key 键
     * @param value 值
     * @return 存储是否成功
     */
    public static boolean storePrefString(Context context, final String preference, final String key,
                                          final String value) {
        // Does the same as storePrefStringByPrefName: both write a string to the named file.
        SharedPreferences preferences = getSharedPreferences(context, preference).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at storeGrsPrefUrl");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * 从指定文件中，根据key获取对应的string值
     * @param context 上下文
     * @param preference 文件名
     * @param key 键
     * @param defaultValue 默认值
     * @return 有数据则返回存储的值，否则使用默认值
     */
    public static String getPrefStringByPrefName(Context context, final String preference, final String key,
                                                 final String defaultValue) {
        SharedPreferences preferences = getSharedPreferences(context, preference).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getPrefStringByPrefName");
            return defaultValue;
        }
        // Falls back to defaultValue both when the file cannot be obtained and when the key is
        // absent.
        return preferences.getString(key, defaultValue);
    }


    /**
     * 根据key，存储对应value的string值到指定文件
     * @param context 上下文
     * @param preference 文件名
     * @param key 键
     * @param value 值
     * @return 存储是否成功
     */
    public static boolean storePrefStringByPrefName(Context context, final String preference, final String key,
                                                    final String value) {
        SharedPreferences preferences = getSharedPreferences(context, preference).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at storePrefStringByPrefName");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // The edit touches only this key; other entries of the named file are kept.
        return editor.commit();
    }

    /**
     * 根据key，将默认文件的对应数据删除
     * @param context 上下文
     * @param key 键
     * @return 操作是否成功
     */
    public static boolean removePref(Context context, final String key) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at removePref");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // Only the default file is affected; an entry with the same key in a named file stays.
        return editor.commit();
    }

    /**
     * 根据key，将指定的文件的对应数据删除
     * @param context 上下文
     * @param preference 文件名
     * @param key 键
     * @return 操作是否成功
     */
    public static boolean removePrefStringByPrefName(Context context, final String preference,
                                                     final String key) {
        SharedPreferences preferences = getSharedPreferences(context, preference).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at removePrefStringByPrefName");
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // Removes from the named file only, with the same success rules as the writers.
        return editor.commit();
    }

    /**
     * 获取默认文件内容
     * @param context 上下文
     * @return Map<String, ?>
     */
    public static Map<String, ?> getAllData(Context context) {
        SharedPreferences preferences = getDefaultSharedPreferences(context).orElse(null);
        if (preferences == null) {
            TLog.e(TAG, "preferences is null at getAllData");
            // The fallback is a new empty map, so callers can iterate without a null check, though
            // an empty result does not distinguish a failed lookup from an empty file.
            return new HashMap<>();
        }
        // Callers should treat the map from getAll as read-only; only the fallback map is theirs
        // to change.
        return preferences.getAll();
    }

    /**
     * 获取指定文件内容
     * @return Map<String, ?>
     */
    public static Map<String, ?> getAllDataByPrefName(Context context, final String preference) {
        SharedPreferences preferences = getSharedPreferences(context, preference).orElse(null);
        if (preferences ==  null) {
            TLog.e(TAG, "preferences is null at getAllDataByPrefName");
            // Same fallback as getAllData, for a named file.
            return new HashMap<>();
        }
       return preferences.getAll();
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private SpUtil() {
    }
}
