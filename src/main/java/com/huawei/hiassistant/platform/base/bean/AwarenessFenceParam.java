package com.huawei.hiassistant.platform.base.bean;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Parameters of one awareness fence to register: its type, identifier and extra arguments.
 */
public class AwarenessFenceParam {
    private String type;

    private String identifier;

    private Map<String, JsonElement> args;

    public Map<String, JsonElement> getArgs() {
        return args;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getType() {
        return type;
    }
}
