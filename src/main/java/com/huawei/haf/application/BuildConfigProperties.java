/*
 * Reads constants from the main app's BuildConfig class by reflection and caches them per key. The
 * typed getters check for an empty key, then call getValue. getValue looks in the concurrent cache
 * first and reflects only on a miss, storing a sentinel when the field has no value. The
 * BuildConfig class is resolved lazily, once, under a lock. It tries the given namespace first,
 * then the app package name, then the package of the application context's class.
 */
package com.huawei.haf.application;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.haf.common.log.ReleaseLogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BuildConfig资源管理工具类
 *
 */
public final class BuildConfigProperties {
    private static final String TAG = "HAF_BuildConfig";
    /**
     * ConcurrentHashMap cannot hold null values, so a key whose field is absent is stored as
     * NULL_VALUE instead.
     */
    private static final Map<String, Object> PROPERTIES = new ConcurrentHashMap<>();
    /**
     * Besides marking a missing value, this object is the monitor that initMainBuildConfig locks
     * on.
     */
    private static final Object NULL_VALUE = new Object();

    /**
     * Volatile so the unlocked null check in initMainBuildConfig and getBuildConfig sees a class
     * assigned inside the lock.
     */
    private static volatile Class sBuildConfig;

    private BuildConfigProperties() {
        // 默认构造函数
    }

    /**
     * 获属性值
     *
     * @param key 属性的名称
     * @param defaultValue 默认值
     * @return 获属性值
     */
    public static String get(@NonNull String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = getValue(key);
        // A missing field comes back as NULL_VALUE and fails the instanceof test, so the default
        // is returned. The same happens for a field of another type, such as a boolean DEBUG.
        return value instanceof String ? (String) value : defaultValue;
    }

    /**
     * 获属性值
     *
     * @param key 属性的名称
     * @return 获属性值
     */
    public static String get(@NonNull String key) {
        return get(key, "");
    }

    /**
     * 获属性值
     *
     * @param key 属性的名称
     * @param defaultValue 默认值
     * @return 获属性值
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = getValue(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    /**
     * 获取主APP的BuildConfig类，尚未初始化时先进行初始化
     *
     * @return 主APP包名BuildConfig.class
     */
    private static Class getBuildConfig() {
        if (sBuildConfig == null) {
            // Passing null skips the namespace step. If every lookup fails, sBuildConfig stays
            // null and the next call tries again.
            initMainBuildConfig(null);
        }

        return sBuildConfig;
    }

    /**
     * 加载指定包名下的BuildConfig类
     *
     * @param pkg 包名
     * @return 如果加载不到返回空
     */
    private static Class getBuildConfigClassName(String pkg) {
        return ReflectionUtils.getClass(pkg + ".BuildConfig");
    }

    /**
     * 获取Debug标识状态
     *
     * @return Debug模式返回true，否则返回false
     */
    public static boolean isDebug() {
        return getBoolean("DEBUG", false);
    }

    /**
     * 获取构建类型
     *
     * @return 构建类型，默认为debug
     */
    public static String getBuildType() {
        return get("BUILD_TYPE", "debug");
    }

    /**
     * 初始化主APP的BuildConfig类，只初始化一次
     *
     * @param namespace 空间
     */
    public static void initMainBuildConfig(String namespace) {
        // Fast path that avoids locking once the class is known.
        if (sBuildConfig != null) {
            return;
        }

        synchronized (NULL_VALUE) {
            // Second check, because another thread may have resolved the class while this one
            // waited for the lock.
            if (sBuildConfig != null) {
                return;
            }

            // 先使用指定的namespace
            Class bcs = null;
            if (!TextUtils.isEmpty(namespace)) {
                bcs = getBuildConfigClassName(namespace);
            }

            // 然后使用基座自身的namespace
            if (bcs == null) {
                bcs = getBuildConfigClassName(BaseApplication.getAppPackageName());
            }

            // 然后根据当前进程的namespace来确定
            if (bcs == null) {
                // Last resort, using the package of the class that implements the application
                // context.
                String pkg = BaseApplication.getAppContext()
                        .getApplicationContext()
                        .getClass()
                        .getPackage()
                        .getName();

                bcs = getBuildConfigClassName(pkg);
            }

            sBuildConfig = bcs;
        }

        // Logs outside the lock and may print null when no BuildConfig was found.
        ReleaseLogUtil.i(TAG, "main BuildConfig is: ", sBuildConfig);
    }

    /**
     * 获Flavor信息
     *
     * @return flavor信息
     */
    public static String getFlavor() {
        return get("FLAVOR", "");
    }

    /**
     * 获属性值
     *
     * @param key 属性的名称
     * @param defaultValue 默认值
     * @return 获属性值
     */
    public static int getInt(@NonNull String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = getValue(key);
        // The type must match exactly: a Long field read here returns the default, because there
        // is no widening or narrowing.
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    /**
     * 获属性值
     *
     * @param key 属性的名称
     * @param defaultValue 默认值
     * @return 获属性值
     */
    public static long getLong(@NonNull String key, long defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = getValue(key);
        return value instanceof Long ? (Long) value : defaultValue;
    }

    /**
     * 获属性值
     *
     * @param key 属性的名称
     * @return 获属性值
     */
    private static Object getValue(String key) {
        Object value = PROPERTIES.get(key);
        if (value == null) {
            // On the first cache miss this also resolves the BuildConfig class.
            value = ReflectionUtils.getStaticFieldValue(getBuildConfig(), key);
            if (value == null) {
                value = NULL_VALUE;
            }
            // Once cached, a value is never read again by reflection, and this includes a cached
            // NULL_VALUE miss.
            PROPERTIES.put(key, value);
        }
        return value;
    }
}
