/*
 * Turns any object into an int via its string form, returning the caller's default on null or
 * unparsable input.
 */
package com.huawei.fastengine.fastview.util;

import com.huawei.fastengine.fastview.download.utils.log.FastViewLogUtils;

/**
 * Description：FastView工具类
 */
public class FastViewUtils {
    private static final String TAG = "FastViewUtils";

    /**
     * int转换方法
     * @param value int在Object中的抽象
     * @param defaultValue 出现转型异常时的缺省值
     * @return 转型为int后的值
     */
    public static int parseInt(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Integer 7 or "7" give 7; Double 7.0 becomes "7.0", fails parsing and yields the
            // default.
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            FastViewLogUtils.e(TAG, "parseInt exception:" + value);
        }
        return defaultValue;
    }
}
