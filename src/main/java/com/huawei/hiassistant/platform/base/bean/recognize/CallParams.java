/*
 * Holds the callParams part of a recognition result: a response type string, one directive as a
 * raw Gson JsonObject, and a list of HeaderPayload directives. The class is only plain getters and
 * setters.
 */
package com.huawei.hiassistant.platform.base.bean.recognize;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 识别结果callParams参数
 */
public class CallParams {
    private String responseType;

    private JsonObject directive;

    private List<HeaderPayload> directives;

    /**
     * 构造函数
     */
    public CallParams() {
        // Both start non-null: an empty list with initial capacity 1 and an empty JsonObject. The
        // setters can later replace them with any value, including null.
        this.directives = new ArrayList<>(1);
        this.directive = new JsonObject();
    }

    public JsonObject getDirective() {
        return directive;
    }

    public List<HeaderPayload> getDirectives() {
        return directives;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setDirective(JsonObject directive) {
        this.directive = directive;
    }

    public void setDirectives(List<HeaderPayload> directives) {
        this.directives = directives;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }
}
