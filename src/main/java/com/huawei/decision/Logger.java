/*
 * Static wrapper over android.util.Log that writes every line under one fixed tag, prefixed with
 * the class name the caller passes. Debug output is gated by isDebugLogOn, which is read once at
 * class initialisation from two system properties fetched by reflection, so a later property
 * change has no effect until the process restarts. The info, warn and error levels always log.
 */
package com.huawei.decision;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 自研日志类
 *
 */
public class Logger {
    private static final String DOMESTIC_BETA = "3";

    private static final String OVERSEA = "5";

    private static final String DEBUG_OFF = "0";

    private static final String PROPERTY_USER_TYPE = "ro.logsystem.usertype";

    private static final String PROPERTY_REGION = "ro.product.locale.region";

    private static final String CHINA_CODE = "CN";
    private static final String COLON = ": ";

    private static final String TAG = "DecisionServiceSdk";

    private static boolean isDebugLogOn = isDebugOn();

    private Logger() {
    }

    /**
     * 写入Debug Log
     *
     * @param clsName 类名
     * @param msg 内容
     */
    public static void debug(String clsName, String msg) {
        if (isDebugLogOn) {
            Log.d(TAG, clsName + COLON + msg);
        }
    }

    /**
     * 打印错误日志（尽量避免使用）
     *
     * @param clsName 类名
     * @param msg 内容
     */
    public static void error(String clsName, String msg) {
        Log.e(TAG, clsName + COLON + msg);
    }

    /**
     * 通过反射获取系统属性值
     *
     * @param key 属性名
     * @param defaultValue 默认值
     * @return String
     */
    private static String getProp(String key, String defaultValue) {
        // Calls SystemPropertiesEx.get(key, defaultValue) by reflection; a non-String or empty
        // result, or any of the caught reflective failures, yields defaultValue instead.
        Class<?> systemProperties;
        try {
            systemProperties = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            Method getStringMethod = systemProperties.getDeclaredMethod("get", String.class, String.class);
            Object object = getStringMethod.invoke(systemProperties.newInstance(), key, defaultValue);
            if (!(object instanceof String)) {
                return defaultValue;
            }
            String result = (String) object;
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "SystemProperties get Error.");
        }
        return defaultValue;
    }

    /**
     * 写入info log
     *
     * @param clsName 类名
     * @param msg 内容
     */
    public static void info(String clsName, String msg) {
        Log.i(TAG, clsName + COLON + msg);
    }

    /**
     * 判定是否打开Debug Log
     *
     * @return boolean
     */
    private static boolean isDebugOn() {
        // A missing region counts as CN. Debug is on only when the user-type property equals the
        // value expected for the region: with region CN and user type DOMESTIC_BETA it is on,
        // while a region such as US expects OVERSEA, so the same DOMESTIC_BETA value there leaves
        // it off.
        String region = getProp(PROPERTY_REGION, CHINA_CODE);
        String userType = CHINA_CODE.equals(region) ? DOMESTIC_BETA : OVERSEA;
        String userMode = getProp(PROPERTY_USER_TYPE, DEBUG_OFF);
        return userMode.equals(userType);
    }

    /**
     * 写入warn log
     *
     * @param clsName 类名
     * @param msg 内容
     */
    public static void warn(String clsName, String msg) {
        Log.w(TAG, clsName + COLON + msg);
    }
}
