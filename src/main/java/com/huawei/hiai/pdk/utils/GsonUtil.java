package com.huawei.hiai.pdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Shared Gson instances.
 */
public class GsonUtil {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final Gson EXPOSE_GSON =
        new GsonBuilder().disableHtmlEscaping().excludeFieldsWithoutExposeAnnotation().create();

    private GsonUtil() {
    }

    public static Gson getGson() {
        return GSON;
    }

    /**
     * Gson that writes only the fields marked with Expose.
     */
    public static Gson getExposeGson() {
        return EXPOSE_GSON;
    }
}
