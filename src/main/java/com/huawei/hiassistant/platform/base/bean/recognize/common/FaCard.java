/*
 * Payload holding Gson JSON for one ohosAbilityForm object and an ohosAbilityForms array. Both
 * stay null until set, and the getters return the stored instances, so edits made through them
 * change this payload.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * FaCard payload
 */
public class FaCard extends Payload {
    private JsonObject ohosAbilityForm;

    private JsonArray ohosAbilityForms;

    public JsonObject getOhosAbilityForm() {
        return ohosAbilityForm;
    }

    public JsonArray getOhosAbilityForms() {
        return ohosAbilityForms;
    }

    public void setOhosAbilityForm(JsonObject ohosAbilityForm) {
        this.ohosAbilityForm = ohosAbilityForm;
    }

    public void setOhosAbilityForms(JsonArray ohosAbilityForms) {
        this.ohosAbilityForms = ohosAbilityForms;
    }
}
