package com.huawei.meetime.common.hwsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * SystemProperties HwSdk 代理类
 *
 */
public class SystemPropertiesProxy {
    private static final String TAG = "SystemPropertiesProxy";

    /**
     * Cached device check. Every proxy in this package reads it before any Huawei SDK call.
     */
    private static volatile boolean isHwPhone;

    /**
     * Set once the first probe finishes, whatever its outcome. If the context was null or
     * reflection failed, isHwPhone stays false and the probe is not repeated.
     */
    private static volatile boolean isSystemTypeInited;

    private SystemPropertiesProxy() {
    }

    /**
     * Get system property by key.
     *
     * @param key system key
     * @return value
     */
    public static String get(String key) {
        // Off Huawei devices no property is read. get returns an empty string, and the typed
        // getters return def.
        if (isHwPhone()) {
            return SystemPropertiesEx.get(key);
        }
        return "";
    }

    /**
     * Get system property by key.
     *
     * @param key system key
     * @param def def
     * @return value
     */
    public static String get(String key, String def) {
        if (isHwPhone()) {
            String value = SystemPropertiesEx.get(key);
            // Both empty and null values fall back to def, unlike get(key), which returns the raw
            // value.
            return TextUtils.isEmpty(value) ? def : value;
        }
        return def;
    }

    /**
     * Get system property by key.
     *
     * @param key system key
     * @param def def
     * @return value
     */
    public static int getInt(String key, int def) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getInt(key, def);
        }
        return def;
    }

    /**
     * Get system property by key.
     *
     * @param key system key
     * @param def def
     * @return value
     */
    public static boolean getBoolean(String key, boolean def) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getBoolean(key, def);
        }
        return def;
    }

    /**
     * Get system property by key.
     *
     * @param key system key
     * @param def def
     * @return value
     */
    public static long getLong(String key, long def) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getLong(key, def);
        }
        return def;
    }

    /**
     * Set system property.
     *
     * @param key system key
     * @param val system val
     */
    public static void set(String key, String val) {
        // Does nothing off Huawei devices.
        if (isHwPhone()) {
            SystemPropertiesEx.set(key, val);
        }
    }

    /**
     * Get hw phone or not.
     *
     * @return hw phone or not
     */
    public static boolean isHwPhone() {
        if (!isSystemTypeInited) {
            // Reads ro.build.hw_emui_api_level through android.os.SystemProperties by reflection,
            // so the check itself needs no Huawei SDK. Only a non-zero level marks a Huawei
            // device. An absent property reads as 0, and an unparsable one parses to 0, so both
            // give false.
            invokeMethodOfSystem(AppHolder.getInstance().getContext(), "getInt", new Class[] {String.class, int.class},
                                 new Object[] {"ro.build.hw_emui_api_level", 0}).ifPresent(ret -> isHwPhone = NumericUtils
                .parseInt(ret.toString(), 0) != 0);
            isSystemTypeInited = true;
        }
        return isHwPhone;
    }

    /**
     * 反射调用SystemProperties中的方法
     *
     * @param context Context
     * @param name 方法名
     * @param parameterTypes 参数类型
     * @param args 参数
     * @return object
     */
    private static Optional<Object> invokeMethodOfSystem(Context context, String name, Class<?>[] parameterTypes, Object[] args) {
        if (context == null) {
            return Optional.empty();
        }
        try {
            @SuppressLint("PrivateApi")
            Class<?> clz = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getReflect = clz.getMethod(name, parameterTypes);
            // The target is static, so the receiver passed to invoke is ignored. A null return
            // becomes an empty Optional.
            return Optional.ofNullable(getReflect.invoke(clz, args));
        } catch (ClassNotFoundException e) {
            LogUtils.w(TAG, "invokeMethodOfSystem class not found");
        } catch (NoSuchMethodException e) {
            LogUtils.w(TAG, "invokeMethodOfSystem method not found");
        } catch (IllegalAccessException e) {
            LogUtils.w(TAG, "invokeMethodOfSystem access illegal");
        } catch (InvocationTargetException e) {
            LogUtils.w(TAG, "invokeMethodOfSystem invoke exception");
        }
        return Optional.empty();
    }
}
