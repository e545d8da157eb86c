/*
 * Base class for recognition payloads. Each instance holds a Gson JsonObject that starts empty,
 * plus a merge hook that subclasses override to fold another payload into this one. The nested
 * PayloadSerialize builds a payload's JSON from that object alone.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.payload;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Type;

public class Payload {
    private static final String TAG = "Payload";

    private JsonObject jsonObject = new JsonObject();

    public JsonObject getJsonObject() {
        return this.jsonObject;
    }

    /**
     * Ignores the argument and returns this unchanged; Application overrides it and then calls
     * this to return itself.
     */
    public Payload merge(Payload payload) {
        return this;
    }

    public void setJsonObject(JsonObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public static final class PayloadSerialize implements JsonSerializer<Payload> {
        private static final String TAG = "PayloadSerialize";

        @Override // com.google.gson.JsonSerializer
        public JsonElement serialize(Payload payload, Type type, JsonSerializationContext jsonSerializationContext) {
            KitLog.debug(TAG, "serialize");
            if (payload == null || payload.getJsonObject() == null) {
                return null;
            }

            try {
                return new JsonParser().parse(payload.getJsonObject().toString());
            } catch (JsonSyntaxException e) {
                KitLog.error(TAG, "serialize error");
                return null;
            }
        }
    }
}
