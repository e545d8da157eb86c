/*
 * Reads Android system properties by reflection and derives facts from them: the EMUI version as a
 * number, and whether the device region is outside CN. It also compares dotted version strings.
 * getStringProp is the single route into the property store, and any failure there ends in the
 * caller's default value.
 */
package com.huawei.hiai.tts.sdk;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Pattern;

public class SystemPropertyUtils {
    private static final int DEFAULT_INT_VALUE = -1;
    private static final int INVALID_VERSION = -1;
    private static final String METHOD_GET = "get";
    private static final String SPACE = " ";
    private static final String SYSTEM_PROPERTIES_CLASS_NAME = "android.os.SystemProperties";
    private static final String TAG = "SystemPropertyUtils";
    private static final int VERSION_ARRAY_LENGTH = 4;
    private static final int VERSION_END_INDEX = 3;

    private SystemPropertyUtils() {
    }

    public static boolean compareVersion(String firstVer, String secondVer) {
        HiAILog.i(TAG, "firstVer:" + firstVer + ", secondVer:" + secondVer);
        if (!TextUtils.isEmpty(firstVer) && !TextUtils.isEmpty(secondVer)) {
            try {
                String[] split = firstVer.split(SPACE)[0].split("\\.");
                String[] split2 = secondVer.split(SPACE)[0].split("\\.");
                long firstInt = -1;
                long secondInt = -1;
                for (int i = 0; i < VERSION_ARRAY_LENGTH; i++) {
                    // the last part only compares its first three digits
                    if (i == 3) {
                        // For example, a fourth part of 200SP1 is compared as 200.
                        firstInt = Long.parseLong(split[i].substring(0, VERSION_END_INDEX));
                        secondInt = Long.parseLong(split2[i].substring(0, VERSION_END_INDEX));
                    } else {
                        firstInt = Long.parseLong(split[i]);
                        secondInt = Long.parseLong(split2[i]);
                    }
                    if (firstInt > secondInt) {
                        return true;
                    }
                    if (firstInt < secondInt) {
                        return false;
                    }
                }
                HiAILog.i(TAG, "compareVersion firInt = " + firstInt + ", secondInt = " + secondInt);
                // Reaching this point means all four parts were equal, so equal versions count as
                // at least and true is returned.
                return firstInt >= secondInt;
            } catch (NumberFormatException unused) {
                return false;
            }
        }
        return false;
    }

    public static int getEMUIVersionCode() {
        HiAILog.i(TAG, "getEMUIVersionCode");
        String stringProp = getStringProp("ro.build.version.emui", "");
        if (TextUtils.isEmpty(stringProp)) {
            return -1;
        }
        // Every non-digit is removed and the remaining digits are joined, so a value like
        // EmotionUI_10.1.0 becomes 1010. A value with no digits, or with too many to fit an int,
        // fails parsing and gives -1.
        String trim = Pattern.compile("[^0-9]").matcher(stringProp).replaceAll("").trim();
        try {
            return Integer.parseInt(trim);
        } catch (NumberFormatException unused) {
            HiAILog.e(TAG, "getVersionCode NumberFormatException");
            return -1;
        }
    }

    public static String getStringProp(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        try {
            Class<?> cls = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; the
            // call returns the property's value or defaultValue.
            Object invoke = cls.getMethod(METHOD_GET, String.class, String.class).invoke(cls, key, defaultValue);
            String value = invoke instanceof String ? (String) invoke : null;
            // An empty or non-string result also yields defaultValue.
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (ClassNotFoundException e) {
            HiAILog.e(TAG, "getStringProp ClassNotFoundException: " + e.getMessage());
            return defaultValue;
        } catch (NoSuchMethodException e2) {
            HiAILog.e(TAG, "getStringProp NoSuchMethodException: " + e2.getMessage());
            return defaultValue;
        } catch (SecurityException e3) {
            HiAILog.e(TAG, "getStringProp SecurityException: " + e3.getMessage());
            return defaultValue;
        } catch (IllegalAccessException e4) {
            HiAILog.e(TAG, "getStringProp IllegalAccessException: " + e4.getMessage());
            return defaultValue;
        } catch (IllegalArgumentException e5) {
            HiAILog.e(TAG, "getStringProp IllegalArgumentException: " + e5.getMessage());
            return defaultValue;
        } catch (InvocationTargetException e6) {
            HiAILog.e(TAG, "getStringProp InvocationTargetException: " + e6.getMessage());
            return defaultValue;
        }
    }

    public static boolean isOversea() {
        // A missing region property reads as empty, so such a device counts as oversea.
        return !"CN".equalsIgnoreCase(getStringProp("ro.product.locale.region", ""));
    }
}
