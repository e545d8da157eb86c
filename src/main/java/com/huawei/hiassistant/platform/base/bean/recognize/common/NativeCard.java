/*
 * Payload describing a native card: a Gson JsonObject of card parameters and a template type
 * string, both set and read as they are.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class NativeCard extends Payload {
    /**
     * Stored by reference, so edits to the passed JsonObject after setCardParams are visible here.
     */
    private JsonObject cardParams;

    private String templateType;

    public JsonObject getCardParams() {
        return cardParams;
    }

    public String getTemplateType() {
        return templateType;
    }

    public void setCardParams(JsonObject jsonObject) {
        this.cardParams = jsonObject;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
