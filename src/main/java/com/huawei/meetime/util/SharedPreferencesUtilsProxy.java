package com.huawei.meetime.util;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.utils.ReflectionUtils;

import java.lang.reflect.Field;

/**
 * function: proxy class of SharedPreferenceUtils in Living Place Message.
 */
public class SharedPreferencesUtilsProxy {
    private static final String TAG = "SharedPreferencesUtilsProxy";

    /**
     * get dynamic static field in SharedPreferencesUtils,return false if the reflect fail.
     *
     * @return result boolean
     */
    public static boolean getPrivacyStatus() {
        // Stays false when the class is reflected but the field is missing or not readable.
        boolean result = false;
        try {
            // Reads the field by name at run time, so renaming sIsPrivacyConfirmed in
            // SharedPreferencesUtils silently makes this return false.
            Class<?> clazz = ReflectionUtils.getClass(
                "com.huawei.meetime.util.SharedPreferencesUtils");
            Field field = clazz.getDeclaredField("sIsPrivacyConfirmed");
            field.setAccessible(true);
            // The null receiver means the field has to be static.
            result = field.getBoolean(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtil.e(TAG, "SharedPreferencesUtils doesn't have static field  named 'sIsPrivacyConfirmed'");
        }
        return result;
    }
}
