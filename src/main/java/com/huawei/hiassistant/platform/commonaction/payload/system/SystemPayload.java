package com.huawei.hiassistant.platform.commonaction.payload.system;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * Payload of a system command: the action, the package it targets and its call parameters.
 */
public class SystemPayload extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private String action;

    private String packageName;

    private JsonObject callParams;

    public String getAction() {
        return action;
    }

    public JsonObject getCallParams() {
        return callParams;
    }

    public String getPackageName() {
        return packageName;
    }
}
