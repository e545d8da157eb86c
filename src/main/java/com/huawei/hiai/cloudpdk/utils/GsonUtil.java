/*
 * One shared Gson that writes characters such as <, > and & literally rather than as unicode
 * escapes.
 */
package com.huawei.hiai.cloudpdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances.
 */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
