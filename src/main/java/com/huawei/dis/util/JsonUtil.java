package com.huawei.dis.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Json helpers for the directive interaction messages.
 */
public class JsonUtil {
    private static final String TAG = "JsonUtil";

    private JsonUtil() {
    }

    /**
     * Parses a json object text.
     *
     * @param json the text
     * @return the object, or null when the text is empty, not json or not an object
     */
    public static JsonObject getJsonObject(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            Log.e(TAG, "getJsonObject: not a json object");
            return null;
        }
    }
}
