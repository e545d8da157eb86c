package com.huawei.decision.util;

import android.text.TextUtils;

import com.huawei.decision.Logger;

/**
 * 数字处理工具类
 */
public class DigitalUtil {
    private static final String TAG = "DigitalUtil";

    /**
     * 字符转换为数子
     *
     * @param numberStr Number string.
     * @param defaultValue Default return value while convert meet exception.
     * @return The long value after transform.
     */
    public static long getLong(String numberStr, long defaultValue) {
        Logger.info(TAG, "numberStr is:" + numberStr + "defaultValue is:" + defaultValue);
        if (TextUtils.isEmpty(numberStr)) {
            return defaultValue;
        }
        // Surrounding whitespace is trimmed before parsing. For example, " 42 " gives 42.
        String strValue = numberStr.trim();
        long resultValue = defaultValue;
        try {
            Logger.info(TAG, "strValue is:" + strValue);
            // On overflow or a non-numeric string, defaultValue is returned. For example,
            // "9223372036854775808" returns the default.
            resultValue = Long.parseLong(strValue);
        } catch (NumberFormatException e) {
            Logger.error(TAG, "Long.parseLong Exception");
        }
        return resultValue;
    }

    private DigitalUtil() {
    }
}
