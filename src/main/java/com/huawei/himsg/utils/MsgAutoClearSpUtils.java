/*
 * Stores boolean and long values under caller-given keys in one SharedPreferences file kept in
 * device-protected storage. Each value type has a synchronous writer (commit) and an asynchronous
 * one (apply), and readers hand back the caller's default when the key is missing or the context
 * is null. clear() empties the whole file and then runs every Runnable registered through
 * addOnClearSpListener, in the order they were added. Change listeners are registered on that same
 * preferences instance.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 自清除的sp工具类
 *
 */
public class MsgAutoClearSpUtils {
    private static final String TAG = "MsgAutoClearSpUtils";

    private static final String SP_NAME = "himessage_auto_clear_sp";

    public static final int defaultMode = Context.MODE_PRIVATE;

    /**
     * Only addOnClearSpListener adds to this list and only clear() reads it. Nothing in this class
     * removes entries, so a Runnable added twice runs twice on each clear.
     */
    private static final List<Runnable> ON_CLEAR_SP_CALLBACKS = new ArrayList<>();

    /**
     * 同步存储布尔值，sp被清除时会执行已注册的监听器
     */
    public static void put(Context context, String spName, boolean value) {
        if (context == null) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        // The spName argument is the key inside the single SP_NAME file, not a file name. commit
        // writes to disk on the calling thread, and its success result is discarded.
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(spName, value).commit();
    }

    /**
     * Same as the boolean put, but apply returns before the disk write finishes.
     */
    public static void putAsync(Context context, String spName, boolean value) {
        if (context == null) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putBoolean(spName, value).apply();
    }

    public static void put(Context context, String spName, long value) {
        if (context == null) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(spName, value).commit();
    }

    public static void putAsync(Context context, String spName, long value) {
        if (context == null) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(spName, value).apply();
    }

    private MsgAutoClearSpUtils() {
    }

    /**
     * 注册清除sp的监听器
     */
    public static void addOnClearSpListener(Runnable onClearSpRunnable) {
        // A null Runnable is ignored, so the list holds only non-null entries.
        if (onClearSpRunnable != null) {
            ON_CLEAR_SP_CALLBACKS.add(onClearSpRunnable);
        }
    }

    /**
     * 注册sp的监听器
     */
    public static void addOnSpChangeListener(Context context,
            SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener) {
        if (context != null && onSharedPreferenceChangeListener != null) {
            // Android's SharedPreferences keeps listeners by weak reference, so the caller must
            // hold its own reference for callbacks to continue.
            SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
            sp.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener);
        }
    }

    /**
     * 清除sp文件，并执行注册的监听器
     */
    public static void clear() {
        Context context =  AppHolder.getInstance().getContext();
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory state at once but writes to disk later. The callbacks on the
        // next line see empty preferences even if the file is not yet rewritten.
        sp.edit().clear().apply();
        // Callbacks run synchronously on the caller's thread after the clear. An exception from
        // one of them stops the rest and the log line.
        ON_CLEAR_SP_CALLBACKS.stream().filter(Objects::nonNull).forEach(Runnable::run);
        LogUtils.info(TAG, "sp cleared");
    }

    public static boolean getBoolean(Context context, String spName, boolean defaultValue) {
        if (context == null) {
            LogUtils.warn(TAG, "invalid context!");
            // With no context, nothing is read and the caller's default comes back unchanged.
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(spName, defaultValue);
    }

    public static long getLong(Context context, String spName, long defaultValue) {
        if (context == null) {
            LogUtils.warn(TAG, "invalid context!");
            return defaultValue;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        return sp.getLong(spName, defaultValue);
    }

    /**
     * Requires a non-null context; every public caller checks for null first, except clear, which
     * passes the app context.
     */
    private static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        Context targetContext = context;
        // Switching to the device-protected storage context makes every caller share one file that
        // can be read before the user unlocks the device. A context that is already
        // device-protected is used as is.
        if (!context.isDeviceProtectedStorage()) {
            targetContext = context.createDeviceProtectedStorageContext();
        }
        return targetContext.getSharedPreferences(name, mode);
    }

    public static void remove(Context context, String spName) {
        if (context == null) {
            LogUtils.warn(TAG, "invalid context!");
            return;
        }
        SharedPreferences sp = getSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE);
        // Removes just this key, synchronously; other keys in the file stay.
        sp.edit().remove(spName).commit();
    }
}
