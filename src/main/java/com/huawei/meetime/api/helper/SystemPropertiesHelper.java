package com.huawei.meetime.api.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * This is a helper class to get some system properties
 */
public class SystemPropertiesHelper {
    private static final String TAG = "SystemPropertiesHelper";
    private static volatile boolean isHwPhone = false;
    private static volatile boolean isSystemTypeInited = false;

    private SystemPropertiesHelper() {
    }

    /**
     * Get value of specified key
     *
     * @param key key
     * @return value
     */
    public static String get(String key) {
        // On devices that are not Huawei phones, SystemPropertiesEx is never touched and "" is
        // returned.
        if (isHwPhone()) {
            return SystemPropertiesEx.get(key);
        } else {
            return CaasHelper.EMPTY_STRING;
        }
    }

    /**
     * Get value of specified key.
     *
     * @param key key
     * @param defaultValue value of key
     * @return value of key
     */
    public static String get(String key, String defaultValue) {
        // On a Huawei device, defaultValue is not passed to SystemPropertiesEx.get.
        if (isHwPhone()) {
            return SystemPropertiesEx.get(key);
        } else {
            return defaultValue;
        }
    }

    /**
     * Get int value of specified key.
     *
     * @param key key
     * @param defaultValue default value of the key
     * @return value of key
     */
    public static int getInt(String key, int defaultValue) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Get boolean value of specified key.
     *
     * @param key key
     * @param defaultValue default value of the key
     * @return value of key
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Get long value of specified key.
     *
     * @param key key
     * @param defaultValue default value of the key
     * @return value of key
     */
    public static long getLong(String key, long defaultValue) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * set value of the key.
     *
     * @param key Constant.
     * @param prop value of the key
     */
    public static void set(String key, String prop) {
        // Outside Huawei phones the write is skipped without notice.
        if (isHwPhone()) {
            SystemPropertiesEx.set(key, prop);
        }
    }

    /**
     * Whether this phone is huawei phone or not
     *
     * @return whether is huawei phone or not
     */
    public static boolean isHwPhone() {
        // The result is computed once and cached. If ContextHolder has no context yet, this yields
        // false and that value is still cached as final.
        if (!isSystemTypeInited) {
            invokeMethodOfSystem(ContextHolder.getInstance().getContext(),
                    "getInt",
                    new Class[] {String.class, int.class},
                    new Object[] {"ro.build.hw_emui_api_level", 0})
                    .ifPresent(only -> isHwPhone = CaasHelper.parseInt(only.toString(), 0) != 0);
            // The flag is set even if reflection failed, so a failed lookup is never retried.
            isSystemTypeInited = true;
        }
        return isHwPhone;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private static Optional<Object> invokeMethodOfSystem(Context context, String methodName, Class[] paraType, Object[] param) {
        if (context == null) {
            return Optional.empty();
        }
        try {
            ClassLoader loader = context.getClassLoader();
            Class<?> classOfSystem = loader.loadClass("android.os.SystemProperties");
            Method method = classOfSystem.getMethod(methodName, paraType);
            // The method is static, so the receiver passed to invoke is ignored. A null return is
            // mapped to empty.
            return Optional.ofNullable(method.invoke(classOfSystem, param));
        } catch (ClassNotFoundException notFoundException) {
            Log.w(TAG, "invokeMethodOfSystem class not found");
        } catch (NoSuchMethodException exception) {
            Log.w(TAG, "invokeMethodOfSystem method not found");
        } catch (IllegalAccessException accessException) {
            Log.w(TAG, "invokeMethodOfSystem access illegal");
        } catch (InvocationTargetException targetException) {
            Log.w(TAG, "invokeMethodOfSystem invoke exception");
        }
        return Optional.empty();
    }
}
