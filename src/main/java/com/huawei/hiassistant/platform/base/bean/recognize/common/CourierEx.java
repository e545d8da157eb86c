/*
 * Adds a hand-written Gson deserializer to MessengerPayload that builds a CourierEx field by field
 * from a JSON object. Java null and any element that is not an object yield a fresh CourierEx with
 * default fields. Otherwise each known key is copied only when present, so absent keys leave the
 * defaults set by the constructor. Strings, booleans and the int isDis use Gson's getAs
 * conversions, responses goes through a typed list parse, and callParams is rebuilt as a tree.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Courier ex
 *
 */
public class CourierEx extends MessengerPayload {

    /**
     * CourierExDeserializer
     *
     */
    public static final class CourierExDeserializer implements JsonDeserializer<CourierEx> {
        @Override
        public CourierEx deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
            // Created before any check so that every exit returns a usable object and never null.
            CourierEx courierEx = new CourierEx();
            if (json == null) {
                return courierEx;
            }
            if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();
                // A key that is present but holds an object, such as an object under format, makes
                // the getAs call throw instead of being skipped.
                if (jsonObject.has("format")) {
                    courierEx.format = jsonObject.get("format").getAsString();
                }
                if (jsonObject.has("serviceName")) {
                    courierEx.serviceName = jsonObject.get("serviceName").getAsString();
                }
                if (jsonObject.has("methodName")) {
                    courierEx.methodName = jsonObject.get("methodName").getAsString();
                }
                if (jsonObject.has("packageName")) {
                    courierEx.packageName = jsonObject.get("packageName").getAsString();
                }
                if (jsonObject.has("action")) {
                    courierEx.action = jsonObject.get("action").getAsString();
                }
                if (jsonObject.has("callParamsType")) {
                    courierEx.callParamsType = jsonObject.get("callParamsType").getAsString();
                }
                if (jsonObject.has("isNeedUnlock")) {
                    courierEx.isNeedUnlock = jsonObject.get("isNeedUnlock").getAsBoolean();
                }
                if (jsonObject.has("responseStrategy")) {
                    courierEx.responseStrategy = jsonObject.get("responseStrategy").getAsString();
                }
                if (jsonObject.has("appType")) {
                    courierEx.appType = jsonObject.get("appType").getAsString();
                }
                Gson gson = new Gson();
                if (jsonObject.has("responses")) {
                    // The anonymous TypeToken subclass keeps the element type Response at runtime,
                    // so Gson builds Response objects rather than generic maps.
                    courierEx.responses = gson.fromJson(jsonObject.get("responses"),
                        new TypeToken<List<Response>>() {
                        }.getType());
                }
                if (jsonObject.has("callParams")) {
                    // The callParams element passes through Gson's adapter for Object, which
                    // produces a JSON tree for whatever value sits under that key.
                    courierEx.callParams = gson.getAdapter(Object.class).toJsonTree(jsonObject.get("callParams"));
                }
                if (jsonObject.has("isDis")) {
                    // getAsInt on a fractional number drops the fraction, so 1.9 comes back as 1.
                    courierEx.isDis = jsonObject.get("isDis").getAsInt();
                }
            }
            return courierEx;
        }
    }
}
