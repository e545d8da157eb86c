/*
 * Wraps one shared Gson instance for turning JSON text or trees into beans and back. The instance
 * has custom adapters for org.json JSONObject and several recognize beans. The string parsers run
 * JsonSanitizer first. On null, empty or syntactically bad input they return null instead of
 * throwing. JsonObjectAdapter moves data between org.json and Gson by printing one form to text
 * and parsing it as the other.
 */
package com.huawei.hiassistant.platform.base.bean.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.json.JsonSanitizer;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.common.CourierEx;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * gson工具类
 *
 */
public class GsonUtils {
    private static final String TAG = "GsonUtils";
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(JSONObject.class, new JsonObjectAdapter())
            .registerTypeAdapter(HeaderPayload.class, new HeaderPayload.HeaderPayloadDeserialize())
            .registerTypeAdapter(Payload.class, new Payload.PayloadSerialize())
            .registerTypeAdapter(Messenger.class, new Messenger.MessengerDeserializer())
            .registerTypeAdapter(CourierEx.class, new CourierEx.CourierExDeserializer())
            .disableHtmlEscaping().create();

    private GsonUtils() {

    }

    /**
     * Callers that need the full Gson API get the instance with the custom adapters already
     * registered.
     */
    public static Gson getGson() {
        return GSON;
    }

    /**
     * 判断是否为JSON
     *
     * @param json json
     * @return boolean
     */
    public static boolean isJsonValid(String json) {
        // Null and "" are both rejected before any parsing.
        if (TextUtils.isEmpty(json)) {
            KitLog.info(TAG, "json empty");
            return false;
        }
        KitLog.debug(TAG, "input json={}", json);
        try {
            JsonParser parser = new JsonParser();
            // A bare value such as 42 or "abc" parses as a primitive and is rejected on the next
            // check. Only input whose top level is an object or array, such as {"a":1}, reaches
            // the final true.
            JsonElement element = parser.parse(json);
            if (element.isJsonPrimitive()) {
                KitLog.info(TAG, "isJsonPrimitive");
                return false;
            }
        } catch (JsonSyntaxException e) {
            KitLog.info(TAG, "isJsonValid JsonSyntaxException");
            return false;
        }
        return true;
    }

    /**
     * 解析json转换为bean对象
     *
     * @param jsonStr jsonStr
     * @return bean
     */
    @Nullable
    public static <T> T toBean(String jsonStr, Type type) {
        // Empty input short-circuits to null without touching Gson.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            // JsonSanitizer rewrites JSON-like text into well-formed JSON before parsing. The Type
            // overload is for generic targets such as a list of beans, which a Class cannot
            // express.
            return GSON.fromJson(JsonSanitizer.sanitize(jsonStr), type);
        } catch (JsonSyntaxException ex) {
            KitLog.error(TAG, "parse json to bean Exception");
            return null;
        }
    }

    /**
     * 解析json转换为bean对象
     *
     * @param jsonStr  jsonStr
     * @param objClass objClass
     * @return bean
     */
    @Nullable
    public static <T> T toBean(String jsonStr, Class<T> objClass) {
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        try {
            return GSON.fromJson(JsonSanitizer.sanitize(jsonStr), objClass);
        } catch (JsonSyntaxException ex) {
            KitLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    /**
     * 解析jsonElement转换为bean对象
     *
     * @param jsonElement jsonElement
     * @param objClass    objClass
     * @return bean
     */
    @Nullable
    public static <T> T toBean(JsonElement jsonElement, Class<T> objClass) {
        // Unlike the string overloads, this has no emptiness check and no sanitizing, because the
        // element is already parsed.
        try {
            return GSON.fromJson(jsonElement, objClass);
        } catch (JsonSyntaxException ex) {
            KitLog.error(TAG, "parse json to bean Exception(jsonStr, objClass)");
            return null;
        }
    }

    /**
     * 解析对象转换为json
     *
     * @param object object
     * @return json
     */
    @Nullable
    public static String toJson(Object object) {
        // Without this guard Gson would return the text "null" rather than a null reference.
        if (object == null) {
            return null;
        }
        return GSON.toJson(object);
    }

    /**
     * 解析对象转换为json element
     *
     * @param object object
     * @return json element
     */
    public static JsonElement toJsonElement(Object object) {
        // Returns the JsonNull singleton for null, so callers always get a non-null element to
        // work with.
        if (object == null) {
            return JsonNull.INSTANCE;
        }
        return GSON.toJsonTree(object);
    }

    /**
     * 用于对JSONObject转换类型的适配
     */
    public static class JsonObjectAdapter implements JsonDeserializer<JSONObject>, JsonSerializer<JSONObject> {

        /**
         * The private constructor allows only GsonUtils itself to create the adapter registered on
         * GSON.
         */
        private JsonObjectAdapter() {
        }

        @Override
        public JSONObject deserialize(JsonElement json, Type type, JsonDeserializationContext context)
                throws JsonParseException {
            // The input must be a JSON object. An array would make getAsJsonObject throw
            // IllegalStateException, which is not caught here.
            if (json == null) {
                return null;
            }
            JsonElement jsonElement = json.getAsJsonObject();
            // The Gson object is printed to JSON text so that org.json can rebuild it. A
            // JSONException from that step is logged and yields null.
            String jsonStr = jsonElement.toString();

            try {
                return new JSONObject(jsonStr);
            } catch (JSONException e) {
                KitLog.error(TAG, "deserialize error");
                return null;
            }
        }

        @Override
        public JsonElement serialize(JSONObject object, Type type, JsonSerializationContext context) {
            // Reverses deserialize: the JSONObject's text form is parsed into a Gson tree. A
            // syntax error gives null.
            if (object == null) {
                return null;
            }
            try {
                JsonParser parser = new JsonParser();
                return parser.parse(object.toString());
            } catch (JsonSyntaxException e) {
                KitLog.error(TAG, "serialize error");
                return null;
            }
        }
    }
}
