/*
 * Reads system properties through reflection and turns two of them into boolean flags; every read
 * falls back to a caller-supplied default instead of throwing.
 */
package com.huawei.hiai.asr;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertiesUtil {
    private static final String CHINA_BETA = "3";
    private static final String CHINA_RELEASE = "1";
    private static final String DEBUG_OFF = "0";
    private static final String DEBUG_ON = "1";
    private static final String METHOD_GET = "get";
    private static final String OVERSEA_BETA = "5";
    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    private static final String TAG = "SystemPropertiesUtil";

    private SystemPropertiesUtil() {
    }

    /**
     * android.os.SystemProperties is a hidden platform class, so get(String, String) is looked up
     * by reflection, and the class object passed as receiver is ignored for a static method. An
     * empty key, a non-String or empty result, or any reflection failure returns defaultValue; for
     * example, an empty result with default "0" yields "0".
     */
    public static String getStringProp(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            Class<?> cls = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method method = cls.getMethod(METHOD_GET, String.class, String.class);
            Object result = method.invoke(cls, key, defaultValue);
            String value = result instanceof String ? (String) result : defaultValue;
            return !TextUtils.isEmpty(value) ? value : defaultValue;
        } catch (ClassNotFoundException e) {
            AsrLog.e(TAG, "getStringProp ClassNotFoundException");
            return defaultValue;
        } catch (NoSuchMethodException e) {
            AsrLog.e(TAG, "getStringProp NoSuchMethodException");
            return defaultValue;
        } catch (SecurityException e) {
            AsrLog.e(TAG, "getStringProp SecurityException");
            return defaultValue;
        } catch (IllegalAccessException e) {
            AsrLog.e(TAG, "getStringProp IllegalAccessException");
            return defaultValue;
        } catch (IllegalArgumentException e) {
            AsrLog.e(TAG, "getStringProp IllegalArgumentException");
            return defaultValue;
        } catch (InvocationTargetException e) {
            AsrLog.e(TAG, "getStringProp InvocationTargetException");
            return defaultValue;
        }
    }

    /**
     * An unset or unreadable property falls back to "1", so only the two beta codes "3" and "5"
     * give true.
     */
    public static boolean isBetaType() {
        String stringProp = getStringProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        AsrLog.i(TAG, "logUserType is:" + stringProp);
        return CHINA_BETA.equals(stringProp) || OVERSEA_BETA.equals(stringProp);
    }

    /**
     * Only the exact value "1" counts as on; the default "0" and any other value give false.
     */
    public static boolean isDebugOn() {
        String stringProp = getStringProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        AsrLog.i(TAG, "debugOnFlag is:" + stringProp);
        return "1".equals(stringProp);
    }
}
