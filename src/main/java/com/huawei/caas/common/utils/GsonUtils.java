/*
 * Wraps one shared Gson, built once with HTML escaping off, to parse JSON text into a JsonObject,
 * a given class, or a List of a given class, and to turn objects back into JSON. The parse methods
 * catch JsonSyntaxException, log it and return null instead of throwing; Gson itself also returns
 * null for null or empty input. Lists are parsed through ParameterizedTypeImpl, which describes
 * List of the element class at runtime.
 */
package com.huawei.caas.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 工具类，封装 Gson的相关操作。
 *
 */
public class GsonUtils {

    private static final String TAG = "GsonUtils";

    private static Gson sGson = null;

    static {
        // Disabling HTML escaping leaves characters such as < > & = ' as-is in output. Gson
        // instances are thread-safe, so one is shared.
        sGson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public static JsonObject parseObject(String jsonData) {
        JsonObject jsonObject = null;
        try {
            jsonObject = sGson.fromJson(jsonData, JsonObject.class);
        } catch (JsonSyntaxException e) {
            HwLogUtil.e(TAG, "parseObject(String jsonData): Gson parse json object error");
        }
        return jsonObject;
    }

    /**
     *将String字符串转换成 T 类
     */
    public static <T> T parseObject(String jsonData, Class<T> clazz) {
        T t = null;
        try {
            t = sGson.fromJson(jsonData, clazz);
        } catch (JsonSyntaxException e) {
            // Only syntax errors are caught; other Gson exceptions reach the caller.
            HwLogUtil.e(TAG, "parseObject(String jsonData, Class<T> clazz) Gson parse other object error");
        }
        return t;
    }

    /**
     * 将String转成List<T>
     */
    public static <T> List<T> parseArray(String jsonData, Class<T> clazz) {
        List<T> list = null;
        try {
            // Erasure leaves no List<T>.class, so the generic type is built by hand for Gson.
            ParameterizedType type = new ParameterizedTypeImpl(clazz);
            list = sGson.fromJson(jsonData, type);
        } catch (JsonSyntaxException e) {
            HwLogUtil.e(TAG, "parseArray: Gson parse array error");
        }
        return list;
    }

    public static String parseJsonString(Object object) {
        if (object == null) {
            // Returns null rather than the text "null" that toJson would give.
            return null;
        }
        return sGson.toJson(object);
    }

    /**
     * Reports raw type List, one type argument clazz and no owner, which Gson reads as
     * List<clazz>.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;
        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{
                    clazz
            };
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }
}
