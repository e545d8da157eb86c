/*
 * Reads Android system properties through reflection on the platform class
 * android.os.SystemProperties, whose get, getBoolean, getInt and getLong methods are looked up
 * once in the static initializer. Each public getter falls back to the caller's default for an
 * empty key, for a method that was never resolved, or for a result of the wrong type.
 */
package com.huawei.haf.common.os;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.lang.reflect.Method;

public final class SystemProperties {
    private static final String TAG = "HAF_SystemProperties";

    /**
     * These references stay null until the static block sets them, and they remain null if their
     * lookup never succeeds.
     */
    private static Method sMethodGetString = null;
    private static Method sMethodGetBoolean = null;
    private static Method sMethodGetInt = null;
    private static Method sMethodGetLong = null;

    static {
        // Lookups run in this order, so an exception at one step leaves that reference and every
        // later one null. For example, a missing getInt keeps get and getBoolean usable, while
        // getInt and getLong return their defaults.
        try {
            Class<?> clazzSystem = ReflectionUtils.findClass("android.os.SystemProperties");
            sMethodGetString = ReflectionUtils.findMethod(clazzSystem,
                "get",
                new Class<?>[] {String.class, String.class});
            sMethodGetBoolean = ReflectionUtils.findMethod(clazzSystem,
                "getBoolean",
                new Class<?>[] {String.class, boolean.class});
            sMethodGetInt = ReflectionUtils.findMethod(clazzSystem,
                "getInt",
                new Class<?>[] {String.class, int.class});
            sMethodGetLong = ReflectionUtils.findMethod(clazzSystem,
                "getLong",
                new Class<?>[] {String.class, long.class});
        } catch (ClassNotFoundException | NoSuchMethodException ex) {
            LogUtil.e(TAG, "init SystemProperties ex=", LogUtil.toString(ex));
        }
    }

    public static String get(@NonNull String key) {
        // The empty string is the default here, so an unset property and a failed read look the
        // same.
        return get(key, "");
    }

    public static String get(@NonNull String key, String def) {
        // TextUtils.isEmpty is true for null as well as "", so neither value reaches the
        // reflective call.
        if (TextUtils.isEmpty(key)) {
            return def;
        }

        if (null == sMethodGetString) {
            return def;
        }

        // The receiver is null because the target is static, and def is passed through as the
        // platform's own default.
        Object value = ReflectionUtils.invokeMethod(sMethodGetString, null, key, def);
        // A null result fails the instanceof test, so it also yields def.
        return value instanceof String ? (String) value : def;
    }

    private SystemProperties() {
    }

    public static boolean getBoolean(String key, boolean def) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }

        if (null == sMethodGetBoolean) {
            return def;
        }

        Object value = ReflectionUtils.invokeMethod(sMethodGetBoolean, null, key, def);
        return value instanceof Boolean ? (boolean) value : def;
    }

    public static int getInt(@NonNull String key, int def) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }

        if (null == sMethodGetInt) {
            return def;
        }

        Object value = ReflectionUtils.invokeMethod(sMethodGetInt, null, key, def);
        return value instanceof Integer ? (int) value : def;
    }

    public static long getLong(@NonNull String key, long def) {
        if (TextUtils.isEmpty(key)) {
            return def;
        }

        if (null == sMethodGetLong) {
            return def;
        }

        // def is boxed to Long to match the long.class parameter, and the result is unboxed only
        // after the Long check.
        Object value = ReflectionUtils.invokeMethod(sMethodGetLong, null, key, def);
        return value instanceof Long ? (long) value : def;
    }
}
