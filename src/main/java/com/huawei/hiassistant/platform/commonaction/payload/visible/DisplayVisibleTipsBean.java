/*
 * Payload bean holding a JsonArray of responses that
 * VisibleParseUtil.matchTipsJsonObjectByErrorCode searches for the entry whose resultCode equals
 * an error code.
 */
package com.huawei.hiassistant.platform.commonaction.payload.visible;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class DisplayVisibleTipsBean extends Payload {
    private JsonArray responses;

    public JsonArray getResponses() {
        return responses;
    }

    public void setResponses(JsonArray responses) {
        this.responses = responses;
    }
}
