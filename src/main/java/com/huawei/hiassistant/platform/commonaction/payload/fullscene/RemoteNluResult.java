/*
 * Payload bean wrapping one Gson JsonObject as an NLU result; the field is package-private and
 * starts as null.
 */
package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class RemoteNluResult extends Payload {
    JsonObject nluResult;


    public JsonObject getNluResult() {
        return nluResult;
    }

    public void setNluResult(JsonObject nluResult) {
        this.nluResult = nluResult;
    }
}
