/*
 * Reads Android system properties by reflection on android.os.SystemProperties and derives two
 * yes/no flags from them. getStringProp is the only lookup path. isBetaType and isDebugOn each
 * call it with their own property key and default, then compare the answer with fixed code
 * strings. The reflection errors caught there are logged and turned into the caller's default, so
 * a lookup that fails that way looks the same as an unset property.
 */
package com.huawei.hiai.asr.authentication.util;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * system properties
 */
public class SystemProperties {
    private static final String TAG = "SystemProperties";
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    private static final String METHOD_GET = "get";
    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";
    private static final String CHINA_BETA = "3";
    private static final String OVERSEA_BETA = "5";
    private static final String CHINA_RELEASE = "1";
    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    private static final String DEBUG_ON = "1";
    private static final String DEBUG_OFF = "0";

    private SystemProperties() {
    }

    /**
     * An empty key skips the lookup and returns defValue. Otherwise the platform get(key, default)
     * is called through reflection. A non-empty answer is returned as is. An empty answer, or any
     * caught reflection error, falls through to the final return of defValue. Example: an unset
     * key makes get hand back defValue, which is then returned.
     */
    public static String getStringProp(String key, String defValue) {
        if (TextUtils.isEmpty(key)) {
            return defValue;
        }
        String value = defValue;
        try {
            Class<?> system = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            Method getString = system.getMethod(METHOD_GET, String.class, String.class);
            // get is a static method, so the Class object passed as the receiver is ignored by
            // invoke.
            Object object = getString.invoke(system, key, defValue);
            if (object instanceof String) {
                value = (String) object;
            }
            // An empty string from the platform is not returned here; control drops to the default
            // at the end of the method.
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (ClassNotFoundException e) {
            AuthenticationLog.e(TAG, "getStringProp ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            AuthenticationLog.e(TAG, "getStringProp NoSuchMethodException");
        } catch (SecurityException e) {
            AuthenticationLog.e(TAG, "getStringProp SecurityException");
        } catch (IllegalAccessException e) {
            AuthenticationLog.e(TAG, "getStringProp IllegalAccessException");
        } catch (IllegalArgumentException e) {
            AuthenticationLog.e(TAG, "getStringProp IllegalArgumentException");
        } catch (InvocationTargetException e) {
            AuthenticationLog.e(TAG, "getStringProp InvocationTargetException");
        }
        return defValue;
    }

    /**
     * isBetaType
     *
     * @return boolean
     */
    public static boolean isBetaType() {
        // The default "1" means a device without this property counts as non-beta. Only the codes
        // "3" and "5" yield true, and any other value yields false.
        String logUserType = getStringProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        AuthenticationLog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    /**
     * isDebugOn
     *
     * @return boolean
     */
    public static boolean isDebugOn() {
        // The default is "0", so an unset property reads as off. Only the exact string "1" turns
        // debug on; a value such as "true" does not.
        String debugOnFlag = getStringProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        AuthenticationLog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }
}
