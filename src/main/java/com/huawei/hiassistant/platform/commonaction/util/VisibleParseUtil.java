/*
 * Helpers that read Gson trees without throwing. They fetch a child object, or a primitive as a
 * string, falling back to empty values, and they pick the response whose resultCode equals an
 * integer error code. Both match methods reject the -1 sentinel and a null bean, then share
 * parseResponses, which returns the first matching response or a new empty JsonObject.
 */
package com.huawei.hiassistant.platform.commonaction.util;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.commonaction.payload.visible.DisplayVisibleTipsBean;
import com.huawei.hiassistant.platform.commonaction.payload.visible.VisibleOperateBean;

import java.util.Optional;

public class VisibleParseUtil {
    private static final String TAG = "VisibleParseUtil";
    /**
     * An errorCode equal to this value is treated as invalid, so matching is skipped and an empty
     * object is returned.
     */
    private static final int DEFAULT_ERROR_CODE = -1;

    private VisibleParseUtil() {}

    public static JsonObject getJsonObjectByKeyName(JsonObject jsonObject, String keyName) {
        // This gives a new empty JsonObject when the input is null, the key is absent, or the
        // value is not an object, such as a string or an array.
        return Optional.ofNullable(jsonObject)
            .map(elem -> elem.get(keyName))
            .filter(JsonElement::isJsonObject)
            .map(JsonElement::getAsJsonObject)
            .orElse(new JsonObject());
    }

    public static JsonObject matchTipsJsonObjectByErrorCode(int errorCode, DisplayVisibleTipsBean bean) {
        if (errorCode != DEFAULT_ERROR_CODE && bean != null) {
            return parseResponses(bean.getResponses(), errorCode);
        }
        KitLog.warn(TAG, "invalid displayVisibleTipsBean");
        return new JsonObject();
    }

    public static JsonObject matchVisibleJsonObjectByErrorCode(int errorCode, VisibleOperateBean visibleOperateBean) {
        if (errorCode != DEFAULT_ERROR_CODE && visibleOperateBean != null) {
            return parseResponses(visibleOperateBean.getResponses(), errorCode);
        }
        KitLog.warn(TAG, "invalid visibleOperateBean");
        return new JsonObject();
    }

    public static String parseKeyValue(JsonObject jsonObject, String key) {
        // getAsString also converts numbers and booleans, so {"code":200} gives "200"; a JsonNull,
        // object or array is not a primitive and gives an empty string.
        return Optional.ofNullable(jsonObject)
            .map(elem -> elem.get(key))
            .filter(JsonElement::isJsonPrimitive)
            .map(JsonElement::getAsString)
            .orElse("");
    }

    private static JsonObject parseResponses(JsonArray responses, int errorCode) {
        // A missing or empty array returns early, before any looping.
        if (responses == null || responses.isEmpty()) {
            KitLog.warn(TAG, "response is null or empty");
            return new JsonObject();
        }
        try {
            int size = responses.size();
            for (int index = 0; index < size; ++index) {
                JsonElement jsonElement = responses.get(index);
                if (jsonElement != null && jsonElement.isJsonObject()) {
                    JsonObject response = jsonElement.getAsJsonObject();
                    JsonElement resultCodeElem = response.get("resultCode");
                    // Entries without a resultCode, or with a non-primitive one, are skipped, and
                    // the search goes on to the next entry.
                    if (resultCodeElem == null || !resultCodeElem.isJsonPrimitive()) {
                        continue;
                    }
                    String resultCode = resultCodeElem.getAsString();
                    // The comparison is done on strings, so a resultCode of 1001 or "1001" both
                    // match errorCode 1001; the first matching entry wins.
                    if (TextUtils.equals(String.valueOf(errorCode), resultCode)) {
                        return response;
                    }
                }
            }
        } catch (UnsupportedOperationException | IllegalStateException exception) {
            // If Gson throws either of these exceptions, the method falls through to return an
            // empty object instead of passing the exception on.
            KitLog.error(TAG, "parseResponses error");
        }
        return new JsonObject();
    }
}
