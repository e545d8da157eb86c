/*
 * Wraps a JSON array string as {"appVisibles": [...]} and returns it as a Gson JsonObject, giving
 * an empty object for null input or any parse failure.
 */
package com.huawei.hiassistant.platform.base.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Optional;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisibleUtil {
    private static final String TAG = "VisibleUtil";

    private VisibleUtil() {
    }

    public static JsonObject fillVisibleJsonObject(String str) {
        return Optional.ofNullable(str).map(VisibleUtil::toVisibleJsonObject).orElse(new JsonObject());
    }

    private static JsonObject toVisibleJsonObject(String str) {
        try {
            // A string that is not a JSON array throws JSONException here, which leads to the
            // empty object.
            JSONArray jsonArray = new JSONArray(str);
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("appVisibles", jsonArray);
            // The object is built with org.json and then re-parsed from its text form to get the
            // Gson type.
            return new JsonParser().parse(jSONObject.toString()).getAsJsonObject();
        } catch (IllegalStateException | JSONException | JsonSyntaxException unused) {
            KitLog.error(TAG, "fillVisibleInfo exception");
            return new JsonObject();
        }
    }
}
