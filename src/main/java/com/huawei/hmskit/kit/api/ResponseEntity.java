package com.huawei.hmskit.kit.api;

import org.json.JSONObject;

/**
 * Base of every response type; parseEntity fills the subclass fields from the whole response JSON.
 */
public abstract class ResponseEntity {

    public abstract void parseEntity(JSONObject jsonObject);
}
