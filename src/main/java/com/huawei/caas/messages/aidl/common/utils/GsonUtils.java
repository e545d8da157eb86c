/*
 * Wraps one shared Gson instance for reading and writing JSON, returning null instead of throwing
 * when the text is malformed. HTML escaping is off, so characters such as < > & = are written
 * literally rather than as unicode escapes. parseArray relies on ParameterizedTypeImpl to tell
 * Gson the element class at runtime.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils {
    private static final String TAG = "GsonUtils";
    private static Gson sGson = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtils() {
    }

    public static <T> List<T> parseArray(String str, Class<T> cls) {
        try {
            ParameterizedTypeImpl parameterizedTypeImpl = new ParameterizedTypeImpl(cls);
            Gson gson = sGson;
            // The type stands for List of cls, so Gson builds a cls instance for each element. For
            // example, parseArray with Foo.class on a JSON array of objects gives a List of Foo.
            return (List) gson.fromJson(str, parameterizedTypeImpl);
        } catch (JsonSyntaxException unused) {
            Log.e(TAG, "parseArray: Gson parse array error");
            return null;
        }
    }

    public static JsonObject parseObject(String str) {
        try {
            Gson gson = sGson;
            return gson.fromJson(str, JsonObject.class);
        } catch (JsonSyntaxException unused) {
            Log.e(TAG, "parseObject(String jsonData) Gson parse json object error");
            return null;
        }
    }

    public static <T> T parseObject(String str, Class<T> cls) {
        try {
            Gson gson = sGson;
            return gson.fromJson(str, cls);
        } catch (JsonSyntaxException unused) {
            Log.e(TAG, "parseObject(String jsonData, Class<T> clazz) Gson parse other object error");
            return null;
        }
    }

    public static String parseJsonString(Object obj) {
        if (obj == null) {
            // Returns null rather than the text null that Gson would write for a null object.
            return null;
        }
        return sGson.toJson(obj);
    }

    public static class ParameterizedTypeImpl implements ParameterizedType {
        Class clazz;

        public ParameterizedTypeImpl(Class cls) {
            this.clazz = cls;
        }

        public Type[] getActualTypeArguments() {
            return new Type[]{this.clazz};
        }

        public Type getOwnerType() {
            // List is a top-level type, so it has no owner type.
            return null;
        }

        public Type getRawType() {
            return List.class;
        }
    }
}
