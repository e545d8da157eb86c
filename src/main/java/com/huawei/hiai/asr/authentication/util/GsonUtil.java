/*
 * Holds one shared Gson instance, created when the class loads and returned to every caller.
 */
package com.huawei.hiai.asr.authentication.util;

import com.google.gson.Gson;

/**
 * json解析类
 */
public class GsonUtil {
    private static Gson sGson;

    static {
        sGson = new Gson();
    }

    private GsonUtil() {
    }

    public static Gson getGson() {
        return sGson;
    }
}
