/*
 * Reads system properties by calling the platform's SystemProperties.get(String, String) through
 * Reflect, and builds a few yes/no checks on that single read path. getProp turns every failure
 * into the caller's default: a reflection error, a non-String result or an empty value. The other
 * methods therefore only compare strings.
 */
package com.huawei.hiai.cloudpdk.utils;

import android.text.TextUtils;

/**
 * 系统属性读取工具类
 */
public class SystemPropertiesUtil {
    private static final String TAG = "SystemPropertiesUtil";

    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";

    private static final String METHOD_GET = "get";

    private static final String CHINA_CODE = "156";

    private static final String PROPERTY_COUNTRY_CODE = "ro.config.hw_optb";

    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";

    private static final String CHINA_RELEASE = "1";

    // 商用内测
    private static final String CHINA_BETA = "3";

    private static final String OVERSEA_BETA = "5";

    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";

    private static final String DEBUG_ON = "1";

    private static final String DEBUG_OFF = "0";

    private SystemPropertiesUtil() {
    }

    /**
     * 获取系统数据
     *
     * @param key          要获取系统参数（system property）的key值
     * @param defaultValue 找不到时的默认值
     * @return 系统属性（system property）的value值
     */
    public static String getProp(String key, String defaultValue) {
        String objectProp = null;
        try {
            // create() makes an instance through the class's no-argument constructor before the
            // static get is looked up. invoke then passes key and defaultValue as the two String
            // arguments.
            Object chinaProp = Reflect.Builder.on(SYSTEM_PROPERTIES_CLASS_NAME)
                    .create()
                    .call(METHOD_GET, String.class, String.class)
                    .invoke(key, defaultValue);
            if (chinaProp instanceof String) {
                objectProp = (String) chinaProp;
            } else {
                PdkLog.e(TAG, "it's not instanceof String");
                return defaultValue;
            }
        } catch (ReflectiveOperationException | SecurityException e) {
            // On failure objectProp stays null, so the empty check below returns defaultValue.
            PdkLog.e(TAG, "getPropError");
        }
        // An empty property is treated as missing. With defaultValue "x", a result of "" from
        // SystemProperties still returns "x".
        if (TextUtils.isEmpty(objectProp)) {
            return defaultValue;
        }
        return objectProp;
    }

    /**
     * 获取国家码
     *
     * @return 国家码
     */
    public static String getPropertyCountryCode() {
        return getProp(PROPERTY_COUNTRY_CODE, "");
    }

    /**
     * 判断是否内测版本
     *
     * @return 是内测版本返回true，否则返回false
     */
    public static boolean isBetaType() {
        // A missing property defaults to CHINA_RELEASE, which is not a beta value; only CHINA_BETA
        // or OVERSEA_BETA give true.
        String logUserType = getProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        PdkLog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    /**
     * 判断是否国内区域
     *
     * @return true：国内
     * false: 非国内
     */
    public static boolean isChinaArea() {
        return CHINA_CODE.equals(getPropertyCountryCode());
    }

    /**
     * 判断debug开关是否打开
     *
     * @return 是否打开debug开关
     */
    public static boolean isDebugOn() {
        // Defaults to DEBUG_OFF, so only an explicit DEBUG_ON value turns this on.
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        PdkLog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }
}
