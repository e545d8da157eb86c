/*
 * Reads Android system properties by calling android.os.SystemProperties.get through the Reflect
 * helper. From them it derives a country code, a beta-build check, a region check and a debug
 * switch. IdsLog reads isDebugOn and isBetaType once, when it loads, to decide whether debug and
 * verbose logs print.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.Reflect;

/**
 * 系统参数util
 *
 */
public class SystemPropertiesUtil {
    private static final String TAG = "SystemPropertiesUtil";

    private static final String PROPERTY_COUNTRY_CODE = "ro.config.hw_optb";
    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";
    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    private static final String CHINA_CODE = "156";
    private static final String CHINA_BETA = "3";
    private static final String CHINA_RELEASE = "1";
    private static final String OVERSEA_BETA = "5";
    private static final String DEBUG_ON = "1";
    private static final String DEBUG_OFF = "0";
    /**
     * SystemProperties.java的规范类名
     */
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    private static final String METHOD_GET = "get";

    private SystemPropertiesUtil() {
    }


    /**
     * 获取系统设置参数的值
     *
     * @param key          系统参数的键
     * @param defaultValue 键对应的默认值
     * @return 系统参数值
     */
    public static String getProp(String key, String defaultValue) {
        String value = null;
        Object object;

        try {
            // The get(String, String) method is looked up by name and invoked with the key and the
            // caller's default.
            object = Reflect.Builder.on(SYSTEM_PROPERTIES_CLASS_NAME).create()
                    .call(METHOD_GET, String.class, String.class).invoke(key, defaultValue);
            // A non-String result returns the default at once. A reflection failure leaves value
            // null and falls through to the default below.
            if (object instanceof String) {
                value = (String) object;
            } else {
                IdsLog.e(TAG, "it's not instanceof String");
                return defaultValue;
            }
        } catch (ReflectiveOperationException e) {
            IdsLog.e(TAG, "getPropError");
        }

        // An empty property value is treated like a missing one, so the default is returned
        // instead.
        if (!TextUtils.isEmpty(value)) {
            return value;
        }

        return defaultValue;
    }

    /**
     * 获取国家码
     *
     * @return ro.config.hw_optb的参数值，获取不到时为空字符串
     */
    public static String getPropertyCountryCode() {
        String countryCode = getProp(PROPERTY_COUNTRY_CODE, "");
        return countryCode;
    }

    /**
     * 判断是否为BETA版本
     *
     * @return 是不是beta版本
     */
    public static boolean isBetaType() {
        // A missing or empty property falls back to CHINA_RELEASE, which matches neither beta
        // constant, so the result is false.
        String logUserType = getProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        IdsLog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    /**
     * 判断是否为中国地区
     *
     * @return 是不是中国地区
     */
    public static boolean isChinaArea() {
        return CHINA_CODE.equals(getPropertyCountryCode());
    }

    /**
     * 判断debug调试开关是否打开
     *
     * @return 是否打开
     */
    public static boolean isDebugOn() {
        // Only the exact value DEBUG_ON counts; a missing property defaults to DEBUG_OFF and reads
        // as off.
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        IdsLog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }

}
