/*
 * Provides static argument checks that log an error and throw IllegalArgumentException when a
 * string list or a string-keyed map is null, is empty, or holds an empty or null entry.
 */
package com.huawei.hiai.pdk.dataservice.util;

import android.text.TextUtils;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;

/**
 * 校验工具类
 *
 */
public class CheckParamUtil {
    private static final String TAG = "CheckParamUtil";

    private CheckParamUtil() {
    }

    /**
     * 校验集合中元素是否合法
     *
     * @param values 集合
     * @throws IllegalArgumentException 参数非法异常
     */
    public static void checkListValues(List<String> values) throws IllegalArgumentException {
        // anyMatch with TextUtils.isEmpty rejects the whole list if even one element is null or
        // "".
        if (values == null || values.isEmpty() || values.stream().anyMatch(TextUtils::isEmpty)) {
            HiAILog.e(TAG, "values is null or empty");
            throw new IllegalArgumentException("values is null or empty");
        }
    }

    /**
     * 校验map中key和value是否合法
     *
     * @param values  map
     * @param <T> 值的类型
     * @throws IllegalArgumentException 参数非法异常
     */
    public static <T> void checkMapValues(Map<String, T> values) throws IllegalArgumentException {
        // Keys must be non-empty and values non-null; a map such as {"a": 1, "": 2} is rejected
        // because of its empty key.
        if (values == null || values.isEmpty() || values.entrySet().stream()
                .anyMatch((item) -> TextUtils.isEmpty(item.getKey()) || item.getValue() == null)) {
            HiAILog.e(TAG, "values is null or empty");
            throw new IllegalArgumentException("values is null or empty");
        }
    }
}
