/*
 * Wraps Gson for reading and writing JSON across the util package. A shared Gson from GsonHolder,
 * which excludes static and transient fields, handles typed reads and array elements. Generic
 * reads and all serialization use a fresh default Gson. Syntax errors are logged and turned into
 * null, an empty Optional or a shorter list instead of being thrown.
 */
package com.huawei.decision.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.decision.Logger;

import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * JSON工具集
 *
 */
public class JsonUtil {
    private static final String TAG = JsonUtil.class.getSimpleName();
    private static final JsonParser PARSER = new JsonParser();

    /**
     * The holder class is initialized on its first use, so the shared Gson is built on the first
     * getGson call rather than when JsonUtil loads.
     */
    public static class GsonHolder {
        private static final Gson INSTANCE = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC).create();

        private GsonHolder() {
        }
    }

    /**
     * Gson序列化和反序列化with反射，忽略static和transient字段
     *
     * @return gson 序列化反序列工具
     */
    @NonNull
    public static Gson getGson() {
        return GsonHolder.INSTANCE;
    }

    public static <T> T jsonToBean(@NonNull String json) {
        // T is a type variable here, so Gson falls back to untyped reading: an object becomes a
        // map, an array a list, and a number a Double.
        Type type = new TypeToken<T>() {
        }.getType();
        return jsonToBean(json, type);
    }

    public static <T> T jsonToBean(@NonNull String json, @NonNull Type type) {
        T result = null;
        try {
            // Only JsonSyntaxException is caught; other runtime failures reach the caller.
            result = new Gson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "json2Bean failed");
        }
        return result;
    }

    public static <T> Optional<T> jsonToBean(String json, @NonNull Class<T> clazz) {
        Optional<T> result = Optional.empty();
        try {
            // Gson returns null for null or empty input, and ofNullable turns that into an empty
            // Optional.
            result = Optional.ofNullable(getGson().fromJson(json, clazz));
        } catch (JsonSyntaxException e) {
            Logger.error(TAG, "JsonSyntaxException in jsonToBean for class");
        }
        return result;
    }

    public static String beanToJson(@NonNull Object obj) {
        return new Gson().toJson(obj);
    }

    public static JsonObject parseJson(@NonNull String jsonStr) {
        JsonObject jsonObject = null;
        try {
            // Valid JSON that is not an object, such as an array, makes getAsJsonObject throw
            // IllegalStateException, which is caught and gives null.
            jsonObject = PARSER.parse(jsonStr).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException exp) {
            Logger.error(TAG, "parseJson JsonSyntaxException");
        }
        return jsonObject;
    }

    // convert json string representing array into List
    public static <T> List<T> fromJsonArray(String jsonStr, Class<T> clazz) {
        if (clazz == null || TextUtils.isEmpty(jsonStr)) {
            return Collections.emptyList();
        }

        List<T> list = new ArrayList<>();
        JsonArray array;
        try {
            // Text that parses to something other than an array throws IllegalStateException and
            // yields the empty list.
            array = new JsonParser().parse(jsonStr).getAsJsonArray();
        } catch (JsonSyntaxException | NumberFormatException | IllegalStateException e) {
            Logger.error(TAG, "Exception in fromJsonArray");
            return list;
        }

        for (final JsonElement jsonElem : array) {
            try {
                // Each element is mapped on its own, so an element that fails to map is skipped
                // and the rest are kept.
                list.add(getGson().fromJson(jsonElem, clazz));
            } catch (JsonSyntaxException e) {
                Logger.error(TAG, "add JsonSyntaxException in fromJsonArray");
            }
        }
        return list;
    }

    private JsonUtil() {
    }
}
