/*
 * Converts an object or an array into instances of another class by serializing it to JSON with
 * GsonUtils and parsing the result back; a null input returns null.
 */
package com.huawei.hicaas.aidl.utils;

import com.huawei.caas.common.utils.GsonUtils;

import java.util.List;

public class ParcelUtils {
    private ParcelUtils() {
    }

    public static <T, K> T objectToNewClass(K data, Class<T> cls) {
        if (data == null) {
            return null;
        }
        return GsonUtils.parseObject(GsonUtils.parseJsonString(data), cls);
    }

    public static <T, K> List<T> arrayToNewClass(K data, Class<T> cls) {
        if (data == null) {
            return null;
        }
        return GsonUtils.parseArray(GsonUtils.parseJsonString(data), cls);
    }
}
