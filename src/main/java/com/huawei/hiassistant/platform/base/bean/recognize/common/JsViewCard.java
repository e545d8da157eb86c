/*
 * Payload describing a card by id, type, URL, template type and minimum platform version, plus
 * parameter and ability data kept as raw JSON. It mixes two JSON libraries: cardParams and
 * ohosAbilityForm are org.json JSONObject values, while abilityInfos and ohosAbilityForms are Gson
 * JsonArray values. Code that converts between them must pick the API that matches each field.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.common;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import org.json.JSONObject;

/**
 * Class for JsCard payload
 */
public class JsViewCard extends Payload {
    private String cardId;

    private String cardType;

    private String cardUrl;

    private JSONObject cardParams;

    private String minPlatformVer;

    private JsonArray abilityInfos;

    private String templateType;

    private boolean isNeedUnlock;

    private JsonArray ohosAbilityForms;

    /**
     * FaCard keeps this form as a Gson JsonObject, but this class keeps it as an org.json
     * JSONObject, so the two cannot be assigned to each other directly.
     */
    private JSONObject ohosAbilityForm;

    /**
     * contructor
     */
    public JsViewCard() {
        // isNeedUnlock starts true, so a card stays flagged as needing unlock unless
        // setNeedUnlock(false) is called. Every other field starts null.
        isNeedUnlock = true;
    }

    public JsonArray getAbilityInfos() {
        return abilityInfos;
    }

    public String getCardId() {
        return cardId;
    }

    public JSONObject getCardParams() {
        return cardParams;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public String getMinPlatformVer() {
        return minPlatformVer;
    }

    public JSONObject getOhosAbilityForm() {
        return ohosAbilityForm;
    }

    public JsonArray getOhosAbilityForms() {
        return ohosAbilityForms;
    }

    public String getTemplateType() {
        return templateType;
    }

    public boolean isNeedUnlock() {
        return isNeedUnlock;
    }

    public void setAbilityInfos(JsonArray abilityInfos) {
        this.abilityInfos = abilityInfos;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardParams(JSONObject cardParams) {
        this.cardParams = cardParams;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardUrl(String cardUrl) {
        this.cardUrl = cardUrl;
    }

    public void setMinPlatformVer(String minPlatformVer) {
        this.minPlatformVer = minPlatformVer;
    }

    public void setNeedUnlock(boolean needUnlock) {
        isNeedUnlock = needUnlock;
    }

    public void setOhosAbilityForm(JSONObject ohosAbilityForm) {
        this.ohosAbilityForm = ohosAbilityForm;
    }

    public void setOhosAbilityForms(JsonArray ohosAbilityForms) {
        this.ohosAbilityForms = ohosAbilityForms;
    }

    public void setTemplateType(String templateType) {
        this.templateType = templateType;
    }
}
