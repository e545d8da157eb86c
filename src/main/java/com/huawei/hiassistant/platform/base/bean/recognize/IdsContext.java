/*
 * Groups the ids parameters: entity and user data as raw JsonObjects, and a KvData context. The
 * constructor fills all three with empty objects, so the getters return non-null values unless a
 * setter or deserialization replaces them.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonObject;

/**
 * IdsContext, ids参数
 */
public class IdsContext {
    private JsonObject entities;

    private KvData kvData;

    private JsonObject userData;

    /**
     * 构造函数
     */
    public IdsContext() {
        kvData = new KvData();
        userData = new JsonObject();
        entities = new JsonObject();
    }

    public JsonObject getEntities() {
        return entities;
    }

    public KvData getKvData() {
        return kvData;
    }

    public JsonObject getUserData() {
        return userData;
    }

    public void setEntities(JsonObject entities) {
        this.entities = entities;
    }

    public void setKvData(KvData kvData) {
        this.kvData = kvData;
    }

    public void setUserData(JsonObject userData) {
        this.userData = userData;
    }
}
