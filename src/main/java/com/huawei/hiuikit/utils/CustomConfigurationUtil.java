/*
 * Reads Android system properties reflectively by value type (String, Boolean or Integer) and
 * caches each successful result per key in a static map. The type-specific getters of
 * android.os.SystemProperties are reached through ReflectClass and ReflectMethod. The method is
 * synchronized, which serialises access to the shared map.
 */
package com.huawei.hiuikit.utils;

import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * 自定义工具类
 *
 */
public class CustomConfigurationUtil {
    private final static String TAG = "CustomConfigurationUtil";

    private final static String CLASS_NAME_KEY = "android.os.SystemProperties";
    private final static String METHOD_NAME_GET = "get";
    private final static String METHOD_NAME_GET_INT = "getInt";
    private final static String METHOD_NAME_GET_BOOLEAN = "getBoolean";

    /**
     * Stays null if construction throws SecurityException.
     */
    private static ReflectClass sProperties = null;

    private static Map<String, Object> sSystemPropertiesMaps = new HashMap<>();

    static {
        try {
            sProperties = new ReflectClass(CLASS_NAME_KEY);
        } catch (SecurityException e) {
            LogUtils.error(TAG, "Initialize mHwDeliverInfoClass failed.");
        }
    }

    private CustomConfigurationUtil() {
    }

    /**
     * 通过反射获取系统属性的方法
     *
     * @param key key
     * @param defaultVal 默认值
     * @param clazz 类
     * @param <T> 泛型
     * @return 反射获取属性值，失败则返回defaultVal
     */
    public static synchronized <T> Optional<T> getSystemProperty(
            String key, T defaultVal, Class clazz) {
        // An empty key or a null default or class returns Optional.empty() rather than the
        // default.
        if (TextUtils.isEmpty(key) || defaultVal == null || clazz == null) {
            Optional<T> optional = Optional.empty();
            LogUtils.info(TAG, "key or clazz is null");
            return optional;
        }

        Object value = sSystemPropertiesMaps.get(key);
        // A cached entry is used only when its runtime class equals clazz. For example, reading
        // "k" as Integer caches an Integer, and a later String read of "k" misses and replaces
        // that entry. Cached values are never refreshed.
        if (value != null && value.getClass() == clazz) {
            return Optional.of((T) value);
        }
        value = null;
        if (clazz == String.class) {
            ReflectMethod reflectMethod = new ReflectMethod(sProperties, METHOD_NAME_GET, String.class, String.class);
            Optional<T> optional = (Optional<T>) reflectMethod.invokeS(key, defaultVal);
            if (optional.isPresent()) {
                value = optional.orElse((T) new Object());
            }
        } else if (clazz == Boolean.class) {
            Optional<T> optional = (Optional<T>) sProperties.invokeS(METHOD_NAME_GET_BOOLEAN, key, defaultVal);
            if (optional.isPresent()) {
                value = optional.orElse((T) new Object());
            }
        } else if (clazz == Integer.class) {
            Optional<T> optional = (Optional<T>) sProperties.invokeS(METHOD_NAME_GET_INT, key, defaultVal);
            if (optional.isPresent()) {
                value = optional.orElse((T) new Object());
            }
        } else {
            // Unsupported types return the default without calling any getter or touching the
            // cache.
            LogUtils.info(TAG, "getSystemProperty error key :" + key);
            return Optional.of(defaultVal);
        }
        // Only values the getter actually returned are cached. An empty result falls back to
        // defaultVal and is not stored.
        if (value != null) {
            sSystemPropertiesMaps.put(key, value);
        }
        return Optional.of((T) (value != null ? value : defaultVal));
    }
}
