/*
 * Payload bean for a visible operation: call parameters as a JsonObject, a mode string, a response
 * package name, and a JsonArray of responses that VisibleParseUtil matches by resultCode.
 */
package com.huawei.hiassistant.platform.commonaction.payload.visible;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class VisibleOperateBean extends Payload {
    private static final String TAG = "VisibleOperateBean";
    private JsonObject callParams;

    private String mode;
    private JsonArray responses;
    private String responsePackageName;

    /**
     * callParams starts as an empty object, so getCallParams returns non-null on a fresh instance,
     * although setCallParams can still replace it with null.
     */
    public VisibleOperateBean() {
        callParams = new JsonObject();
    }

    public JsonObject getCallParams() {
        return callParams;
    }

    public String getMode() {
        return mode;
    }

    public String getResponsePackageName() {
        return responsePackageName;
    }

    public JsonArray getResponses() {
        return responses;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setResponsePackageName(String responsePackageName) {
        this.responsePackageName = responsePackageName;
    }

    public void setResponses(JsonArray responses) {
        this.responses = responses;
    }
}
