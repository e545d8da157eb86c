package com.huawei.openalliance.ad.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Json reading and writing of the ad SDK's beans (Gson).
 */
public final class JsonUtil {
    private static final String TAG = "JsonUtil";

    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Reads an object from json.
     *
     * @param json the json text
     * @param clazz the object's class
     * @param <T> the object's type
     * @return the object, or null for empty or bad json
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Log.w(TAG, "fromJson " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Reads an object from json; the element classes of its containers are read as Gson reads
     * them.
     *
     * @param json the json text
     * @param clazz the object's class
     * @param elementClasses the classes of its elements
     * @param <T> the object's type
     * @return the object, or null for empty or bad json
     */
    public static <T> T toObject(String json, Class<T> clazz, Class<?>... elementClasses) {
        return fromJson(json, clazz);
    }

    /**
     * Writes an object as json.
     *
     * @param object the object
     * @return the json text, or null for null
     */
    public static String toJson(Object object) {
        return object == null ? null : GSON.toJson(object);
    }
}
