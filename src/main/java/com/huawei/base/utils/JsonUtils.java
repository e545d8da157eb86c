/*
 * Converts between Java objects and JSON text with one shared Gson instance, and reads single
 * typed values from JSON strings or org.json objects. The Gson readers pass input through
 * JsonSanitizer first. When parsing fails they log and return null or an empty list. The org.json
 * readers return an empty Optional, an empty string or zero instead of throwing. toJsonObject
 * builds on toJson, and fromJsonArray relies on the nested ParameterizedTypeImpl to describe
 * List<T> to Gson.
 */
package com.huawei.base.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private static final String EMPTY = "";
    private static final String TAG = JsonUtils.class.getSimpleName();
    /**
     * One Gson instance with default settings serves every call; Gson instances are thread-safe,
     * so sharing it across threads needs no locking.
     */
    private static Gson gson = new GsonBuilder().create();

    private JsonUtils() {
    }

    public static String toJson(Object src) {
        // Null yields an empty string rather than Gson's "null" literal, so callers never receive
        // the text null.
        if (src == null) {
            return EMPTY;
        }
        return gson.toJson(src);
    }

    /**
     * 将对象转为JsonObject
     *
     * @param object 对象
     * @return JsonObject
     */
    public static JsonObject toJsonObject(Object object) {
        if (object == null) {
            return new JsonObject();
        }
        // Round-trips through JSON text, so the object must serialize to a JSON object.
        // getAsJsonObject throws IllegalStateException for arrays or primitives, for example when
        // a List or a String is passed.
        JsonElement jsonElement = JsonParser.parseString(toJson(object));
        return jsonElement != null ? jsonElement.getAsJsonObject() : new JsonObject();
    }

    public static <T> T fromJson(String json, @NonNull Type type) {
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T obj = null;
        try {
            // JsonSanitizer rewrites JSON-like input into well-formed JSON before Gson reads it.
            // Only JsonSyntaxException is caught; Gson also raises it when the JSON shape does not
            // match the target type, so such input yields null.
            obj = gson.fromJson(JsonSanitizer.sanitize(json), type);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "Gson parse other object error: " + type.getTypeName());
        }
        return obj;
    }

    /**
     * Same as the Type overload but for a plain class; generic targets such as maps need the Type
     * overload.
     */
    public static <T> T fromJson(String json, @NonNull Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T obj = null;
        try {
            obj = gson.fromJson(JsonSanitizer.sanitize(json), type);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "Gson parse other object error: " + type.getName());
        }
        return obj;
    }

    /**
     * 使用Gson解析简单的List
     *
     * @param jsonArray List对象Json字符串
     * @param type 需要返回的对象类型
     * @param <T> 对象类型
     * @return List<T>
     */
    public static <T> List<T> fromJsonArray(String jsonArray, @NonNull Class<T> type) {
        List<T> result;
        try {
            // 解析时需要用List<T>类型
            Type typeImpl = new ParameterizedTypeImpl(type);
            result = gson.fromJson(JsonSanitizer.sanitize(jsonArray), typeImpl);
        } catch (JsonSyntaxException e) {
            LogUtils.error(TAG, "Gson parse array error: " + type.getName());
            // On failure the result is an immutable empty list, so callers must not add to it.
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * 从json的String中，获取值为boolean的key
     *
     * @param jsonString jsonString
     * @param key key
     * @return 对应的boolean
     */
    public static Optional<Boolean> getBooleanFromJsonString(String jsonString, String key) {
        // Null input and a missing key both return empty, and invalid JSON is logged and returns
        // empty.
        if (jsonString == null) {
            return Optional.empty();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.has(key)) {
                return Optional.empty();
            }
            Object value = jsonObject.get(key);
            // Only a real JSON boolean counts: {"k":true} gives Optional.of(true), while
            // {"k":"true"} or {"k":1} give empty.
            if (value instanceof Boolean) {
                return Optional.of((Boolean) value);
            } else {
                return Optional.empty();
            }
        } catch (JSONException e) {
            LogUtils.warn(TAG, "can not parse json string");
            return Optional.empty();
        }
    }

    /**
     * 从json的String中，获取值为jsonObject的key
     *
     * @param jsonStr jsonStr
     * @param key key
     * @return Optional<JSONObject>
     */
    public static Optional<JSONObject> getInnerJSONObjectFromJsonString(String jsonStr, String key) {
        if (jsonStr == null) {
            return Optional.empty();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (!jsonObject.has(key)) {
                return Optional.empty();
            }
            Object value = jsonObject.get(key);
            // A nested object is returned as the JSONObject held inside the parsed parent; any
            // other value type, including an array, gives empty.
            if (value instanceof JSONObject) {
                return Optional.of((JSONObject) value);
            } else {
                return Optional.empty();
            }
        } catch (JSONException e) {
            LogUtils.warn(TAG, "can not parse json string");
            return Optional.empty();
        }
    }

    /**
     * 从json的String中，获取值为jsonArray的key
     *
     * @param jsonString jsonString
     * @param key 对应的key
     * @return Optional<JSONArray>
     */
    public static Optional<JSONArray> getJSONArrayFromJsonString(String jsonString, String key) {
        if (jsonString == null) {
            LogUtils.warn(TAG, "jsonString is null");
            return Optional.empty();
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (!jsonObject.has(key)) {
                LogUtils.warn(TAG, "jsonObject doesn't has this key");
                return Optional.empty();
            }
            Object value = jsonObject.get(key);
            // Unlike the two readers above, null input and a missing key are logged here, while a
            // non-array value returns empty without a log.
            if (value instanceof JSONArray) {
                return Optional.of((JSONArray) value);
            } else {
                return Optional.empty();
            }
        } catch (JSONException e) {
            LogUtils.warn(TAG, "can not parse json string to a json array");
            return Optional.empty();
        }
    }

    /**
     * 从Json中获取key对应的值 如果值不存在，返回""
     *
     * @param object jsonObject
     * @param key 对应的key
     * @return String值
     */
    public static String getString(JSONObject object, String key) {
        String value;
        try {
            // A missing key raises JSONException, which becomes an empty string. The object itself
            // must be non-null, because a null object fails outside the catch.
            value = object.getString(key);
        } catch (JSONException e) {
            LogUtils.e(TAG, "get string parse json exception.");
            value = EMPTY;
        }
        return value;
    }


    /**
     * 从Json中获取key对应的值 如果值不存在，返回0
     *
     * @param object jsonObject
     * @param key 对应的key
     * @return long值
     */
    public static long getLong(JSONObject object, String key) {
        long value;
        try {
            // A missing key or a value that cannot be read as a number gives 0, so a stored 0
            // cannot be told apart from an absent key.
            value = object.getLong(key);
        } catch (JSONException e) {
            LogUtils.e(TAG, "get string parse json exception.");
            value = 0;
        }
        return value;
    }

    /**
     * Minimal ParameterizedType describing List<clazz> with no owner type, which is enough for
     * Gson to pick its collection adapter and the element adapter for clazz.
     */
    public static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class clz) {
            clazz = clz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{clazz};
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
