/*
 * Wraps Gson to turn JSON text into objects or lists, and objects into JSON text, logging each
 * call. The single-object methods report failure through an empty Optional. The list method
 * returns an empty list for empty input, a null class or a JSON null.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Optional;

/**
 * Gson Util
 *
 */
public class GsonUtil {
    private static final String TAG = "GsonUtil";

    private GsonUtil() {
    }

    /**
     * json转换为Arraylist
     *
     * @param json  json
     * @param clazz clazz
     * @param <T>   T
     * @return ArrayList
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        IdsLog.i(TAG, "jsonToArrayList");
        ArrayList<T> arrayList = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            IdsLog.e(TAG, "json string is null or empty");
            return arrayList;
        }
        if (clazz == null) {
            IdsLog.e(TAG, "clazz is null");
            return arrayList;
        }
        // The array is first read as generic JsonObject elements, and each element is then bound
        // to clazz separately. This is needed because T is erased at run time, so a
        // TypeToken<ArrayList<T>> would not carry clazz.
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, type);
        // Gson returns null for the JSON literal null, and this check turns that into an empty
        // list.
        if (jsonObjects == null) {
            IdsLog.e(TAG, "jsonObjects is null");
            return arrayList;
        }
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, clazz));
        }
        return arrayList;
    }

    /**
     * 将java对象转换json字符串（排除不暴露的属性）
     *
     * @param obj 泛型对象
     * @return 转换的json字符串
     */
    public static <T> Optional<String> objectToJsonWithoutExpose(T obj) {
        IdsLog.i(TAG, "GsonUtil objectToJsonStrWithoutExposeAnnotation called");
        if (obj == null) {
            IdsLog.e(TAG, "clazz is null");
            return Optional.empty();
        }
        // Only fields marked with Gson's @Expose annotation are written; every other field is left
        // out of the output.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return Optional.of(gson.toJson(obj));
    }

    /**
     * 将java对象转换json字符串
     *
     * @param obj 泛型对象
     * @return 转换的json字符串
     */
    public static <T> Optional<String> parseObjectToStr(T obj) {
        IdsLog.i(TAG, "GsonUtil parseObjectToStr called");
        if (obj == null) {
            IdsLog.e(TAG, "object is null");
            return Optional.empty();
        }
        Gson gson = new Gson();
        return Optional.of(gson.toJson(obj));
    }

    /**
     * 将json转换成java对象
     *
     * @param jsonStr json字符串
     * @param c       类的类型
     * @param <T>     泛型对象
     * @return 转换的java对象
     */
    public static <T> Optional<T> parseStrToObject(String jsonStr, Class<T> c) {
        IdsLog.i(TAG, "GsonUtil parseStrToObject called");
        T t = null;
        if (jsonStr == null) {
            IdsLog.e(TAG, "jsonStr is null");
            return Optional.empty();
        }
        if (c == null) {
            IdsLog.e(TAG, "clazz is null");
            return Optional.empty();
        }
        Gson gson = new Gson();
        try {
            // Input that Gson maps to null leaves t null, and a JsonSyntaxException is logged and
            // swallowed. Both cases end as an empty Optional rather than an exception.
            t = gson.fromJson(jsonStr, c);
        } catch (JsonSyntaxException e) {
            IdsLog.e(TAG, "parseStrToObject: JsonSyntaxException");
        }
        return Optional.ofNullable(t);
    }
}
