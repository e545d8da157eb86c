/*
 * Reads a tips payload shaped as {"appsTips":[{errorCode, tips:[{text}]}]} to decide whether tips
 * can be shown and whether recognized speech matches one of them. parseAppsTipsArray extracts the
 * appsTips array and falls back to an empty one. getErrorCodeFromTipsInfo scans that array for a
 * status, while isHitTips goes through getTipsTextList and fillTextList to collect texts for an
 * exact match. In both paths only entries whose errorCode reads as 0 count.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class VisibleTipsParseUtil {
    private static final Gson GSON = new Gson();
    /**
     * Status codes returned by getErrorCodeFromTipsInfo: 0 means tips to show, 1 means success
     * without tips, and 2 means failure.
     */
    private static final int NO_TIPS_OK = 1;
    private static final int SHOW_TIPS_OK = 0;
    private static final String TAG = "VisibleTipsParseUtil";
    private static final int TIPS_FAIL = 2;
    private static final int TIPS_OK = 0;

    private VisibleTipsParseUtil() {
    }

    /**
     * Appends the string form of each tip's text member, skipping elements that are not objects or
     * whose text is missing or not a primitive, so a numeric text 5 becomes "5". The caller checks
     * isJsonArray first, because getAsJsonArray throws IllegalStateException for anything else.
     */
    private static void fillTextList(JsonElement jsonElement, List<String> list) throws UnsupportedOperationException, IllegalStateException {
        JsonArray asJsonArray = jsonElement.getAsJsonArray();
        if (asJsonArray.isEmpty()) {
            return;
        }
        for (int i = 0; i < asJsonArray.size(); i++) {
            JsonElement tipElement = asJsonArray.get(i);
            if (tipElement != null && tipElement.isJsonObject()) {
                JsonElement textElement = tipElement.getAsJsonObject().get("text");
                if (textElement != null && textElement.isJsonPrimitive()) {
                    list.add(textElement.getAsString());
                }
            }
        }
    }

    /**
     * Returns 0 if any entry with errorCode 0 has a non-empty tips array, 1 if such entries exist
     * but all lack tips, and 2 for empty input, invalid JSON, no errorCode 0 entry, a non-numeric
     * errorCode or a type error.
     */
    public static int getErrorCodeFromTipsInfo(String tipsInfo) {
        if (TextUtils.isEmpty(tipsInfo)) {
            KitLog.debug(TAG, "tipsInfo is empty");
            return TIPS_FAIL;
        }
        try {
            // An unparsable payload or one without appsTips yields an empty array here, so the
            // loop runs zero times and the result is 2.
            JsonArray parseAppsTipsArray = parseAppsTipsArray(tipsInfo);
            boolean hasShowTips = false;
            int i = 0;
            boolean hasNoTips = false;
            // The scan stops at the first errorCode 0 entry with a non-empty tips array. For
            // [{errorCode:0},{errorCode:0,tips:[{text:"a"}]}] the first entry sets hasNoTips, the
            // second sets hasShowTips and breaks, giving 0; with only the first entry the result
            // is 1.
            while (true) {
                if (i >= parseAppsTipsArray.size()) {
                    break;
                }
                JsonElement jsonElement = parseAppsTipsArray.get(i);
                if (jsonElement != null && jsonElement.isJsonObject()) {
                    JsonObject asJsonObject = jsonElement.getAsJsonObject();
                    JsonElement errorCodeElement = asJsonObject.get("errorCode");
                    // getAsInt on a non-numeric primitive throws, which falls back to 2.
                    if (errorCodeElement != null && errorCodeElement.isJsonPrimitive() && errorCodeElement.getAsInt() == 0) {
                        JsonElement tipsElement = asJsonObject.get("tips");
                        if (tipsElement == null || !tipsElement.isJsonArray() || tipsElement.getAsJsonArray().isEmpty()) {
                            hasNoTips = true;
                        } else {
                            hasShowTips = true;
                            break;
                        }
                    }
                }
                i++;
            }
            if (hasShowTips) {
                return SHOW_TIPS_OK;
            }
            return hasNoTips ? NO_TIPS_OK : TIPS_FAIL;
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException unused) {
            KitLog.error(TAG, "parseErrorCodeFromTips error");
            return TIPS_FAIL;
        }
    }

    /**
     * Collects "text" values from tips of every errorCode 0 entry; on a type error or a non-numeric
     * errorCode the texts gathered so far are still returned.
     */
    private static List<String> getTipsTextList(JsonArray jsonArray) {
        if (jsonArray == null || jsonArray.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonElement jsonElement = jsonArray.get(i);
                if (jsonElement != null && jsonElement.isJsonObject()) {
                    JsonObject asJsonObject = jsonElement.getAsJsonObject();
                    JsonElement errorCodeElement = asJsonObject.get("errorCode");
                    // An errorCode given as the string "0" also passes, because getAsInt parses
                    // string primitives.
                    if (errorCodeElement != null && errorCodeElement.isJsonPrimitive() && errorCodeElement.getAsInt() == 0) {
                        JsonElement tipsElement = asJsonObject.get("tips");
                        if (tipsElement != null && tipsElement.isJsonArray()) {
                            fillTextList(tipsElement, arrayList);
                        }
                    }
                }
            }
        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException unused) {
            KitLog.error(TAG, "getTipsTextList error");
        }
        return arrayList;
    }

    /**
     * Matches asrText exactly against each tip text; an asrText not among them, or malformed JSON without
     * tips, gives false.
     */
    public static boolean isHitTips(String tipsInfo, String asrText) {
        return getTipsTextList(parseAppsTipsArray(tipsInfo)).contains(asrText);
    }

    /**
     * Any missing, non-object or non-array step, or invalid JSON syntax, yields an empty array.
     */
    public static JsonArray parseAppsTipsArray(String tipsInfo) {
        // Gson returns null for a null or empty string, and the Optional turns that into the
        // empty-array fallback.
        try {
            return Optional.ofNullable(GSON.fromJson(tipsInfo, JsonElement.class))
                    .filter(JsonElement::isJsonObject)
                    .map(JsonElement::getAsJsonObject)
                    .filter(jsonObject -> jsonObject.has("appsTips"))
                    .map(jsonObject -> jsonObject.get("appsTips"))
                    .filter(JsonElement::isJsonArray)
                    .map(JsonElement::getAsJsonArray)
                    .orElse(new JsonArray());
        } catch (JsonParseException e) {
            return new JsonArray();
        }
    }
}
