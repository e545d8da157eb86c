/*
 * Reads device system properties through a vendor SystemPropertiesEx class loaded by reflection,
 * picking the class name from a manufacturer check, and derives platform facts from them. Each
 * typed getSystemProperty overload calls the matching getter and returns defValue when the class
 * or method is missing, the call fails, or the result has the wrong type, logging the property
 * name and the exception type. The platform string is resolved once at class load, while every
 * other query re-runs its lookups on each call.
 */
package com.huawei.caas.common.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Device platform兼容类
 */
public class CompatibleUtil {

    private static final String TAG = CompatibleUtil.class.getSimpleName();

    /**
     *  The list of Qualcomm high-level platforms
     */
    private static final List<String> QUALCOMM_HIGH_LEVEL_PLATFORM = Arrays.asList("lahaina",
        "taro");

    // Chip type takes precedence, board platform is the fallback
    private static final String BOARD_PLATFORM =
            getSystemProperty("ro.product.chiptype",
                    getSystemProperty("ro.board.platform", "unknown").toLowerCase(Locale.ENGLISH))
                    .toLowerCase(Locale.ENGLISH);

    public static String getSystemProperty(String item, String defValue) {
        // The class name is chosen again on every call, because isHonorDevice is not cached.
        String clazzName = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
            : "com.huawei.android.os.SystemPropertiesEx";
        Class<?> clazz = null;
        try {
            clazz = Class.forName(clazzName);
            // getMethod needs the exact parameter types; a mismatch throws NoSuchMethodException,
            // which is caught below.
            final Method method = clazz.getMethod("get", new Class<?>[]{ String.class, String.class });
            // A null receiver invokes the method as static.
            Object object = method.invoke(null, new Object[]{ item, defValue });
            // A null result fails instanceof, so it also falls back to defValue.
            if (object instanceof String) {
                return (String) object;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail,"
                    + " wrong type", item));
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException e) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", item,
                    e.getClass().getSimpleName()));
        }
        return defValue;
    }

    public static int getSystemProperty(String item, int defValue) {
        String clazzName = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
            : "com.huawei.android.os.SystemPropertiesEx";
        Class<?> clazz = null;
        try {
            clazz = Class.forName(clazzName);
            final Method method = clazz.getMethod("getInt",
                    new Class<?>[]{ String.class, int.class });

            Object object = method.invoke(null, new Object[]{ item, defValue});
            if (object instanceof Integer) {
                // Unboxes the Integer returned through reflection.
                return (int) object;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail,"
                    + " wrong type", item));
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException
                | IllegalAccessException e) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", item,
                e.getClass().getSimpleName()));
        }
        return defValue;
    }

    public static boolean getSystemProperty(String item, boolean defValue) {
        String clazzName = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
            : "com.huawei.android.os.SystemPropertiesEx";
        Class<?> clazz = null;
        try {
            clazz = Class.forName(clazzName);
            final Method method = clazz.getMethod("getBoolean",
                    new Class<?>[]{ String.class, boolean.class });
            Object object = method.invoke(null, new Object[]{ item, defValue });

            if (object instanceof Boolean) {
                return (boolean) object;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail,"
                    + " wrong type", item));
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException
            | IllegalAccessException e) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", item,
                e.getClass().getSimpleName()));
        }
        return defValue;
    }

    public static long getSystemProperty(String item, long defValue) {
        String clazzName = isHonorDevice() ? "com.hihonor.android.os.SystemPropertiesEx"
            : "com.huawei.android.os.SystemPropertiesEx";
        Class<?> clazz = null;
        try {
            clazz = Class.forName(clazzName);
            final Method method = clazz.getMethod("getLong",
                new Class<?>[]{ String.class, long.class });
            Object object = method.invoke(null, new Object[]{ item, defValue });

            if (object instanceof Long) {
                return (long) object;
            } else {
                Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail,"
                    + " wrong type", item));
            }
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException
            | IllegalAccessException e) {
            Log.e(TAG, String.format(Locale.ROOT, "get %s system property fail, %s", item,
                e.getClass().getSimpleName()));
        }
        return defValue;
    }

    private CompatibleUtil() {
    }

    public static String getPlatform() {
        return BOARD_PLATFORM;
    }

    public static String getUDID() {
        // Only the class name depends on the manufacturer; the method name and fallback are the
        // same in both cases.
        String clazzName = isHonorDevice() ? "com.hihonor.android.os.Build" : "com.huawei.android.os.BuildEx";
        return ReflectUtil.invokeStaticMethod(clazzName, "getUDID", String.class, "");
    }

    public static boolean isFoldScreen() {
        String property = getSystemProperty(isHonorDevice() ? "msc.config.fold_disp" :
            "ro.config.hw_fold_disp", "");
        // Only presence is checked: any non-empty value counts as a fold screen, while unset
        // properties and failed lookups give the empty default and false.
        return !TextUtils.isEmpty(property);
    }

    public static boolean isHarmonySystem() {
        String clazzName = "com.huawei.system.BuildEx";
        String osBrand = ReflectUtil.invokeStaticMethod(clazzName, "getOsBrand", String.class, "");
        // Exact, case-sensitive match on the returned brand.
        return "harmony".equals(osBrand);
    }

    public static boolean isHonorDevice() {
        // Case-insensitive match on Build.MANUFACTURER; it also decides which property class every
        // getter loads.
        return Build.MANUFACTURER.equalsIgnoreCase("honor");
    }

    public static boolean isHwDevice() {
        return Build.MANUFACTURER.equalsIgnoreCase("huawei");
    }

    /**
     * Query if device platform is on the white list
     * @return true if the platform is a Qualcomm high-level platform
     */
    public static boolean isQualcommHighLevelPlatform() {
        // Exact match on the value resolved at class load; an empty platform string is rejected
        // before the list lookup.
        return !TextUtils.isEmpty(BOARD_PLATFORM) && QUALCOMM_HIGH_LEVEL_PLATFORM.contains(BOARD_PLATFORM);
    }
}
