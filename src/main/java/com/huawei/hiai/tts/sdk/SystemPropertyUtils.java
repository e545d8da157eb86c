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

    public static boolean compareVersion(String str, String str2) {
        HiAILog.i(TAG, "firstVer:" + str + ", secondVer:" + str2);
        if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
            try {
                String[] split = str.split(SPACE)[0].split("\\.");
                String[] split2 = str2.split(SPACE)[0].split("\\.");
                long j = -1;
                long j2 = -1;
                for (int i = 0; i < 4; i++) {
                    // the last part only compares its first three digits
                    if (i == 3) {
                        j = Long.parseLong(split[i].substring(0, 3));
                        j2 = Long.parseLong(split2[i].substring(0, 3));
                    } else {
                        j = Long.parseLong(split[i]);
                        j2 = Long.parseLong(split2[i]);
                    }
                    if (j > j2) {
                        return true;
                    }
                    if (j < j2) {
                        return false;
                    }
                }
                HiAILog.i(TAG, "compareVersion firInt = " + j + ", secondInt = " + j2);
                // This is reached only when all four parts are equal, so the result is true.
                return j >= j2;
            } catch (NumberFormatException unused) {
                // A non-numeric part makes the result false rather than an error.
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
        // Every non-digit is removed, so "a_10.1.0" gives 1010. More digits than an int can hold
        // throw NumberFormatException, which gives -1.
        String trim = Pattern.compile("[^0-9]").matcher(stringProp).replaceAll("").trim();
        try {
            return Integer.parseInt(trim);
        } catch (NumberFormatException unused) {
            HiAILog.e(TAG, "getVersionCode NumberFormatException");
            return -1;
        }
    }

    /**
     * Reads the property through reflection. An empty key, an empty or non-String result, or any
     * reflection failure returns the default.
     */
    public static String getStringProp(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return str2;
        }
        try {
            Class<?> cls = Class.forName(SYSTEM_PROPERTIES_CLASS_NAME);
            // SystemProperties.get is static, so the receiver passed to invoke is ignored.
            Object invoke = cls.getMethod(METHOD_GET, String.class, String.class).invoke(cls, str, str2);
            String str3 = invoke instanceof String ? (String) invoke : null;
            return TextUtils.isEmpty(str3) ? str2 : str3;
        } catch (ClassNotFoundException e) {
            HiAILog.e(TAG, "getStringProp ClassNotFoundException: " + e.getMessage());
            return str2;
        } catch (NoSuchMethodException e2) {
            HiAILog.e(TAG, "getStringProp NoSuchMethodException: " + e2.getMessage());
            return str2;
        } catch (SecurityException e3) {
            HiAILog.e(TAG, "getStringProp SecurityException: " + e3.getMessage());
            return str2;
        } catch (IllegalAccessException e4) {
            HiAILog.e(TAG, "getStringProp IllegalAccessException: " + e4.getMessage());
            return str2;
        } catch (IllegalArgumentException e5) {
            HiAILog.e(TAG, "getStringProp IllegalArgumentException: " + e5.getMessage());
            return str2;
        } catch (InvocationTargetException e6) {
            HiAILog.e(TAG, "getStringProp InvocationTargetException: " + e6.getMessage());
            return str2;
        }
    }

    /**
     * Any region other than CN counts as oversea, including an unset property.
     */
    public static boolean isOversea() {
        return !"CN".equalsIgnoreCase(getStringProp("ro.product.locale.region", ""));
    }
}
