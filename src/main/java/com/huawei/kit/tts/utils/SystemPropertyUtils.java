/*
 * Reads Android system properties through reflection on android.os.SystemProperties.get and
 * derives simple device flags from them. Each public check calls getStringProp with its own
 * default, so a missing, empty or unreadable property gives that default instead of an exception.
 */
package com.huawei.kit.tts.utils;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyUtils {
    private static final String ANDROID_OS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    private static final String CHINA_BETA = "3";

    private static final String CHINA_RELEASE = "1";

    private static final String DEBUG_OFF = "0";

    private static final String DEBUG_ON = "1";

    private static final String METHOD_GET = "get";

    private static final String OVERSEA_BETA = "5";

    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";

    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";

    private static final String PROP_EMUI_VERSION = "ro.build.version.emui";

    private static final String TAG = "SystemPropertyUtils";

    private SystemPropertyUtils() {
    }

    /**
     * An empty key returns def with no lookup. The reflective get receives def as its own
     * fallback, and an empty result is replaced by def again. Any reflection failure is logged and
     * def is returned, because ret is only overwritten on success.
     */
    public static String getStringProp(String key, String def) {
        String ret = def;
        if (TextUtils.isEmpty(key)) {
            return ret;
        }
        try {
            Class<?> clazz = Class.forName(ANDROID_OS_SYSTEM_PROPERTIES);
            Method method = clazz.getMethod(METHOD_GET, String.class, String.class);
            // get is static, so invoke ignores the Class object passed as the receiver.
            Object result = method.invoke(clazz, key, def);
            if (result instanceof String) {
                ret = (String) result;
            }
            if (TextUtils.isEmpty(ret)) {
                ret = def;
            }
            Log.d(TAG, "getStringProp " + key + "  = " + ret);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getStringProp ClassNotFoundException: " + e.getMessage());
        } catch (NoSuchMethodException e2) {
            Log.e(TAG, "getStringProp NoSuchMethodException: " + e2.getMessage());
        } catch (SecurityException e3) {
            Log.e(TAG, "getStringProp SecurityException: " + e3.getMessage());
        } catch (IllegalAccessException e4) {
            Log.e(TAG, "getStringProp IllegalAccessException: " + e4.getMessage());
        } catch (IllegalArgumentException e5) {
            Log.e(TAG, "getStringProp IllegalArgumentException: " + e5.getMessage());
        } catch (InvocationTargetException e6) {
            Log.e(TAG, "getStringProp InvocationTargetException: " + e6.getMessage());
        }
        return ret;
    }

    public static boolean isBetaType() {
        // True only for the values "3" or "5"; the default "1" makes an unset property count as
        // false.
        String logUserType = getStringProp(PROPERTY_LOG_USER_TYPE, "1");
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    public static boolean isDebugOn() {
        return DEBUG_ON.equals(getStringProp(PROPERTY_DEBUG_ON, "0"));
    }

    /**
     * Without an EMUI version property the result is always false. With one, any region other than
     * "CN" in any letter case counts as true, including an empty or unset region.
     */
    public static boolean isOversea() {
        if (!TextUtils.isEmpty(getStringProp(PROP_EMUI_VERSION, ""))) {
            return !"CN".equalsIgnoreCase(getStringProp("ro.product.locale.region", ""));
        }
        Log.i(TAG, "Not EMUI, The default version is China ");
        return false;
    }
}
