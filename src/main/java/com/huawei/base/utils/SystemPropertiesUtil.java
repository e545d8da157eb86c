/*
 * Reads and writes system properties through SystemPropertiesApi, but only when isHwPhone() is
 * true. Otherwise the getters return their default, get(key) returns "", and set does nothing.
 * isHwPhone probes android.os.SystemProperties once by reflection. It caches the answer in two
 * volatile static flags that every other method here relies on.
 */
package com.huawei.base.utils;

import android.content.Context;

import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.constant.Constants;

import java.lang.reflect.InvocationTargetException;
import java.util.Optional;

/**
 * Description: SystemPropertiesUtil
 *
 */
public class SystemPropertiesUtil {
    private static final String TAG = "SystemPropertiesUtil";

    /**
     * Cached answer of the probe; it is meaningful only after isSystemTypeInited becomes true.
     */
    private static volatile boolean isHwPhone = false;

    private static volatile boolean isSystemTypeInited = false;

    private SystemPropertiesUtil() {}

    /**
     * 是否是华为手机
     */
    public static boolean isHwPhone() {
        // Runs the probe at most once per process. It reads the property named by
        // Constants.RO_BUILD_API_LEVEL with getInt and default 0, and a non-zero value sets
        // isHwPhone. If the context is null or reflection fails, the Optional is empty and
        // isHwPhone stays false. The init flag is still set, so the probe is not retried.
        if (!isSystemTypeInited) {
            invokeMethodOfSystem(AppHolder.getInstance().getContext(), "getInt",
                new Class[]{String.class, int.class}, new Object[]{Constants.RO_BUILD_API_LEVEL, 0})
                .ifPresent(s -> isHwPhone = NumericUtils.parseInt(s.toString(), 0) != 0);
            isSystemTypeInited = true;
        }
        return isHwPhone;
    }

    /**
     * get
     *
     * @param key key
     * @return String
     */
    public static String get(String key) {
        // Returns an empty string, not null, when isHwPhone is false.
        if (isHwPhone()) {
            return SystemPropertiesApi.create().get(key);
        }

        return "";
    }

    /**
     * get
     *
     * @param key key
     * @param def def
     * @return String
     */
    public static String get(String key, String def) {
        // For example, with isHwPhone false and def "x", this returns "x" without touching
        // SystemPropertiesApi.
        if (isHwPhone()) {
            // Calls the one-argument getter and falls back to def when the property is unset or
            // empty.
            String value = SystemPropertiesApi.create().get(key);
            return (value == null || value.isEmpty()) ? def : value;
        }

        return def;
    }

    /**
     * getInt
     *
     * @param key key
     * @param def def
     * @return int
     */
    public static int getInt(String key, int def) {
        if (isHwPhone()) {
            return SystemPropertiesApi.create().getInt(key, def);
        }

        return def;
    }

    /**
     * getLong
     *
     * @param key key
     * @param def def
     * @return long
     */
    public static long getLong(String key, long def) {
        if (isHwPhone()) {
            return SystemPropertiesApi.create().getLong(key, def);
        }

        return def;
    }

    /**
     * getBoolean
     *
     * @param key key
     * @param def def
     * @return boolean
     */
    public static boolean getBoolean(String key, boolean def) {
        if (isHwPhone()) {
            return SystemPropertiesApi.create().getBoolean(key, def);
        }

        return def;
    }

    /**
     * 设置系统属性
     *
     * @param key   键
     * @param value 值
     */
    public static void set(String key, String value) {
        // Does nothing when isHwPhone is false, so the property stays unchanged.
        if (isHwPhone()) {
            SystemPropertiesApi.create().set(key, value);
        }
    }

    /**
     * Loads SystemProperties through the context's class loader and invokes the named method.
     * Passing classType as the receiver has no effect, because the receiver is ignored for a
     * static method. A null return, or any of the four caught reflection failures (each logged),
     * becomes an empty Optional.
     */
    private static Optional<Object> invokeMethodOfSystem(Context context, String methodName, Class[] parameterTypes,
        Object[] parameters) {
        if (context == null) {
            return Optional.empty();
        }
        try {
            Class<?> classType = context.getClassLoader().loadClass("android.os.SystemProperties");
            return Optional.ofNullable(classType.getMethod(methodName, parameterTypes).invoke(classType, parameters));
        } catch (ClassNotFoundException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem class not found");
        } catch (NoSuchMethodException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem method not found");
        } catch (IllegalAccessException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem access illegal");
        } catch (InvocationTargetException e) {
            LogUtils.warn(TAG, "invokeMethodOfSystem invoke exception");
        }
        return Optional.empty();
    }
}
