/*
 * Pairs a Header with a Payload and identifies the pair by the key namespace.name. merge folds
 * another pair's payload into this one only when the keys match. The nested Gson deserializer
 * builds pairs from JSON objects and picks an Application payload for the System.Application
 * header and a plain Payload otherwise. On null input, or a missing header or payload key, it
 * returns the default pair from the constructor rather than null.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.recognize.system.Application;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.Type;

/**
 * 用于解析对应Header和payload 不能为空
 */
public class HeaderPayload {
    private Header header;

    private Payload payload;

    /**
     * 构造函数
     */
    public HeaderPayload() {
        // getHeaderKey dereferences header, so header must stay non-null. Both parts start as
        // empty objects so that a fresh instance can be keyed and merged.
        this.header = new Header();
        this.payload = new Payload();
    }

    public Header getHeader() {
        return header;
    }

    /**
     * 以 namespace.name 作为唯一标识符，进行merge
     *
     * @param headerPayload 新的topic数据
     * @return merge后的新topic
     */
    public HeaderPayload merge(HeaderPayload headerPayload) {
        // A null argument is a no-op, and this instance is returned unchanged.
        if (headerPayload == null) {
            return this;
        }

        // Keys are compared as whole strings, so System.Application matches only
        // System.Application. A match merges into this instance's own payload in place. A mismatch
        // changes nothing, and this instance is still returned, so the return value does not show
        // which case happened.
        if (TextUtils.equals(getHeaderKey(), headerPayload.getHeaderKey())) {
            payload.merge(headerPayload.payload);
        }
        return this;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }

    public String getHeaderKey() {
        // String concatenation turns a null part into the text "null". For example, namespace
        // System with no name gives System.null.
        return header.getNamespace() + "." + header.getName();
    }

    public Payload getPayload() {
        return payload;
    }

    /**
     * 自定义deserialize方法，用作HeaderPayload如何反序列化
     */
    public static class HeaderPayloadDeserialize implements JsonDeserializer<HeaderPayload> {
        private static final String TAG = "HeaderPayloadDeserialize";

        @Override
        public HeaderPayload deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
            HeaderPayload headerPayload = new HeaderPayload();
            if (jsonElement == null) {
                KitLog.error(TAG, "json element null");
                return headerPayload;
            }
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject == null) {
                KitLog.error(TAG, "jsonObject is null");
                return headerPayload;
            }
            // Both keys must be present. If either is missing, the default pair is returned even
            // when the other key has data.
            if (!jsonObject.has("header") || !jsonObject.has("payload")) {
                return headerPayload;
            }
            headerPayload.header = GsonUtils.toBean(jsonObject.get("header"), Header.class);
            // Here the pair is returned with a null header and the constructor's default payload.
            if (headerPayload.getHeader() == null) {
                KitLog.error(TAG, "voice payload");
                return headerPayload;
            }
            String name = headerPayload.header.getName();
            String namespace = headerPayload.header.getNamespace();
            JsonElement payload = jsonObject.get("payload");
            Payload voicePayload;
            // Only namespace System with name Application yields the Application subclass. Every
            // other header gets a plain Payload.
            if (TextUtils.equals(name, "Application") && TextUtils.equals(namespace, "System")) {
                voicePayload = new Application();
            } else {
                voicePayload = new Payload();
            }
            // A missing or JSON-null payload leaves the new Payload without a JsonObject set. A
            // payload that is not a JSON object makes Gson's getAsJsonObject throw
            // IllegalStateException.
            if (payload != null && !payload.isJsonNull()) {
                voicePayload.setJsonObject(payload.getAsJsonObject());
            }
            headerPayload.payload = voicePayload;
            return headerPayload;
        }
    }
}
