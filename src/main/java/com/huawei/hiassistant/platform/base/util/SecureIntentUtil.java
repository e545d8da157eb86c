package com.huawei.hiassistant.platform.base.util;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;
import java.util.Optional;

/**
 * 获取安全的Intent数据的工具类
 */
public class SecureIntentUtil {
    private static final String TAG = "SecureIntentUtil";

    /**
     * 获取intent的string参数，增加空判断和异常捕获的操作
     *
     * @param intent 目标intent
     * @param key 数据的key
     * @return String 返回string
     */
    public static String getSecureIntentString(final Intent intent, final String key) {
        // Returns "" rather than null for a null intent or a failed read. A present intent without
        // the key can still return null.
        if (Objects.nonNull(intent)) {
            try {
                return intent.getStringExtra(key);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getStringExtra error");
            }
        }
        return "";
    }

    /**
     * 获取intent的string参数，增加空判断和异常捕获的操作
     *
     * @param intent 目标intent
     * @param key 数据的key
     * @param defaultValue 默认值
     * @return String 返回string
     */
    public static String getSecureIntentString(Intent intent, String key, String defaultValue) {
        String result = defaultValue;
        if (Objects.nonNull(intent)) {
            try {
                result = intent.getStringExtra(key);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getStringExtra is error");
            }
        }
        // Falls back to defaultValue both when the key is absent and when reading fails.
        return Objects.nonNull(result) ? result : defaultValue;
    }

    private SecureIntentUtil() {
    }

    /**
     * 获取Bundle的布尔数据
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static boolean getSecureBundleBoolean(final Bundle bundle, final String key,
            final boolean defaultValue) {
        // Each getter catches RuntimeException from reading the extras and returns the default
        // instead.
        boolean result = defaultValue;
        if (bundle != null) {
            try {
                result = bundle.getBoolean(key, defaultValue);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getSecureBundleBoolean is error");
            }
        }
        return result;
    }

    /**
     * getSecureBundleInt
     *
     * @param bundle bundle
     * @param key key
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getSecureBundleInt(final Bundle bundle, final String key, final int defaultValue) {
        int result = defaultValue;
        if (bundle != null) {
            try {
                result = bundle.getInt(key, defaultValue);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getBundleExtra is error");
            }
        }
        return result;
    }

    /**
     * getSecureBundleString
     *
     * @param bundle       bundle
     * @param key          key
     * @param defaultValue defaultValue
     * @return String
     */
    public static String getSecureBundleString(final Bundle bundle, final String key, final String defaultValue) {
        String result = defaultValue;
        if (bundle != null) {
            try {
                result = bundle.getString(key, defaultValue);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getBundleExtra is error");
            }
        }
        return result;
    }

    /**
     * getSecureIntentBoolean
     *
     * @param intent       intent
     * @param key          key
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static boolean getSecureIntentBoolean(final Intent intent, final String key,
            final boolean defaultValue) {
        boolean result = defaultValue;
        if (Objects.nonNull(intent)) {
            try {
                result = intent.getBooleanExtra(key, defaultValue);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getBooleanExtra error");
            }
        }
        return result;
    }

    /**
     * getSecureIntentBundle
     *
     * @param intent intent
     * @param key key
     * @return Bundle
     */
    public static Bundle getSecureIntentBundle(final Intent intent, final String key) {
        // Never returns null; a missing or unreadable bundle becomes an empty Bundle.
        Bundle result = null;
        if (Objects.nonNull(intent)) {
            try {
                result = intent.getBundleExtra(key);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getBooleanExtra error");
            }
        }
        if (Objects.isNull(result)) {
            result = new Bundle();
        }
        return result;
    }

    /**
     * getSecureIntentInt
     *
     * @param intent       intent
     * @param key          key
     * @param defaultValue defaultValue
     * @return int
     */
    public static int getSecureIntentInt(final Intent intent, final String key, final int defaultValue) {
        int result = defaultValue;
        if (Objects.nonNull(intent)) {
            try {
                result = intent.getIntExtra(key, defaultValue);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getIntExtra error");
            }
        }
        return result;
    }

    /**
     * getSecureIntentIntArray
     *
     * @param intent intent
     * @param key    key
     * @return int[]
     */
    public static int[] getSecureIntentIntArray(final Intent intent, final String key) {
        // Unlike the other getters, this may return null.
        int[] result = null;
        if (Objects.nonNull(intent)) {
            try {
                result = intent.getIntArrayExtra(key);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getBooleanExtra error");
            }
        }
        return result;
    }

    /**
     * getSecureIntentLong
     *
     * @param intent       intent
     * @param key          key
     * @param defaultValue defaultValue
     * @return long
     */
    public static long getSecureIntentLong(final Intent intent, final String key, final long defaultValue) {
        long result = defaultValue;
        if (Objects.nonNull(intent)) {
            try {
                result = intent.getLongExtra(key, defaultValue);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getLongExtra error");
            }
        }
        return result;
    }

    /**
     * getSecureIntentParcelable
     *
     * @param intent intent
     * @param key key
     * @param <T> <T>
     * @param clazz clazz
     * @return T
     */
    public static <T> T getSecureIntentParcelable(Intent intent, String key, Class<T> clazz) {
        Parcelable result = null;
        if (intent != null) {
            try {
                result = intent.getParcelableExtra(key);
            } catch (RuntimeException e) {
                KitLog.error(TAG, "getParcelableExtra error.");
            }
        }
        // Returns null unless the extra exists and is an instance of clazz, so a wrong type never
        // causes a ClassCastException.
        if (result != null && clazz != null && clazz.isInstance(result)) {
            return clazz.cast(result);
        } else {
            return null;
        }
    }

    /**
     * 从intent转化值到另一个intent中
     *
     * @param sourceIntent source intent
     * @param targetIntent target intent
     * @param key string key
     * @param defaultValue default value
     */
    public static void transferBooleanExtra(Intent sourceIntent, Intent targetIntent, String key,
        boolean defaultValue) {
        // Nothing is written when the source is null or lacks the key; an existing value in the
        // target is left untouched.
        Optional.ofNullable(sourceIntent)
            .filter(intent -> intent.hasExtra(key))
            .ifPresent(intent -> {
                final boolean currentValue = SecureIntentUtil
                    .getSecureBundleBoolean(intent.getExtras(), key, defaultValue);
                targetIntent.putExtra(key, currentValue);
                KitLog.debug(TAG, "transferBooleanExtra {} -> {}", key, currentValue);
            });
    }

    /**
     * 从intent转化值到另一个intent中
     *
     * @param sourceIntent source intent
     * @param targetIntent target intent
     * @param key string key
     */
    public static void transferIntExtra(Intent sourceIntent, Intent targetIntent, String key) {
        Optional.ofNullable(sourceIntent)
            .filter(intent -> intent.hasExtra(key))
            .ifPresent(intent -> {
                // Integer.MAX_VALUE marks "unreadable or not an int", so a genuine MAX_VALUE extra
                // is never copied.
                final int targetCode = SecureIntentUtil.getSecureBundleInt(sourceIntent.getExtras(), key,
                    Integer.MAX_VALUE);
                if (targetCode != Integer.MAX_VALUE) {
                    targetIntent.putExtra(key, targetCode);
                }
                KitLog.debug(TAG, "transferIntExtra {} -> {}", key, targetCode);
            });
    }

    /**
     * 从intent转化值到另一个intent中
     *
     * @param sourceIntent source intent
     * @param targetIntent target intent
     * @param key string key
     */
    public static void transferStringExtra(Intent sourceIntent, Intent targetIntent, String key) {
        Optional.ofNullable(sourceIntent)
            .filter(intent -> intent.hasExtra(key))
            .ifPresent(intent -> {
                final String targetStr = SecureIntentUtil.getSecureIntentString(sourceIntent, key);
                // Empty or null strings are not copied to the target.
                if (!TextUtils.isEmpty(targetStr)) {
                    targetIntent.putExtra(key, targetStr);
                    KitLog.debug(TAG, "transferStringExtra {} -> {}", key, targetStr);
                }
            });
    }
}
