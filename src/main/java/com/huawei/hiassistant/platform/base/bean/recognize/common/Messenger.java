/*
 * Gives MessengerPayload a hand-written Gson deserializer that fills a Messenger from a JSON
 * object key by key. Java null and elements that are not objects, including JSON null, return a
 * fresh Messenger with default fields. Besides the keys CourierEx reads, it also reads
 * isNeedReplay and the two objects retStrategy and retTemplate. Each key is read only when
 * present, so an absent key leaves the field as the no-argument constructor set it.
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
 * Messenger
 *
 */
public class Messenger extends MessengerPayload {

    /**
     * MessengerDeserializer
     *
     */
    public static final class MessengerDeserializer implements JsonDeserializer<Messenger> {
        @Override
        public Messenger deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
            // Built before any check so that every path returns an object and never null.
            Messenger messenger = new Messenger();
            if (json == null) {
                return messenger;
            }
            if (json.isJsonObject()) {
                JsonObject jsonObject = json.getAsJsonObject();
                // A present key holding an object, such as an object under format, makes the getAs
                // call throw rather than being skipped.
                if (jsonObject.has("format")) {
                    messenger.format = jsonObject.get("format").getAsString();
                }
                if (jsonObject.has("serviceName")) {
                    messenger.serviceName = jsonObject.get("serviceName").getAsString();
                }
                if (jsonObject.has("methodName")) {
                    messenger.methodName = jsonObject.get("methodName").getAsString();
                }
                if (jsonObject.has("packageName")) {
                    messenger.packageName = jsonObject.get("packageName").getAsString();
                }
                if (jsonObject.has("action")) {
                    messenger.action = jsonObject.get("action").getAsString();
                }
                if (jsonObject.has("callParamsType")) {
                    messenger.callParamsType = jsonObject.get("callParamsType").getAsString();
                }
                if (jsonObject.has("isNeedUnlock")) {
                    messenger.isNeedUnlock = jsonObject.get("isNeedUnlock").getAsBoolean();
                }
                if (jsonObject.has("responseStrategy")) {
                    messenger.responseStrategy = jsonObject.get("responseStrategy").getAsString();
                }
                if (jsonObject.has("appType")) {
                    messenger.appType = jsonObject.get("appType").getAsString();
                }
                if (jsonObject.has("isNeedReplay")) {
                    messenger.isNeedReplay = jsonObject.get("isNeedReplay").getAsBoolean();
                }
                Gson gson = new Gson();
                if (jsonObject.has("responses")) {
                    // The anonymous TypeToken keeps List<Response> as the target type at runtime,
                    // so each element becomes a Response object.
                    messenger.responses = gson.fromJson(jsonObject.get("responses"),
                        new TypeToken<List<Response>>() {
                        }.getType());
                }
                if (jsonObject.has("callParams")) {
                    // Passes the callParams element through Gson's Object adapter, which turns
                    // whatever value sits there into a JSON tree.
                    messenger.callParams = gson.getAdapter(Object.class).toJsonTree(jsonObject.get("callParams"));
                }
                if (jsonObject.has("isDis")) {
                    messenger.isDis = jsonObject.get("isDis").getAsInt();
                }
                // retStrategy and retTemplate are taken only when they hold objects; any other
                // value, such as an array or a string, is skipped and the field keeps its default.
                // The stored JsonObject is the same instance as in the input tree, not a copy, so
                // edits through either one show in the other.
                if (jsonObject.has("retStrategy") && jsonObject.get("retStrategy").isJsonObject()) {
                    messenger.retStrategy = jsonObject.getAsJsonObject("retStrategy");
                }
                if (jsonObject.has("retTemplate") && jsonObject.get("retTemplate").isJsonObject()) {
                    messenger.retTemplate = jsonObject.getAsJsonObject("retTemplate");
                }
            }

            return messenger;
        }
    }
}
