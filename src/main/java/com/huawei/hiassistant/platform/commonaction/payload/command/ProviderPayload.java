/*
 * Groups target app identity (package, version, module, ability, app type, uri), the intent name,
 * call parameters, a return template and two strategy values, together with lists of nested Slot
 * and Response entries. Only slots and responses are initialized, to empty lists, so their getters
 * return non-null unless a setter passes null. Response holds the outputs for one return code,
 * under field names that match the keys VisibleActionGroup looks up. Slot holds one parameter in
 * several forms.
 */
package com.huawei.hiassistant.platform.commonaction.payload.command;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.common.DisplayText;
import com.huawei.hiassistant.platform.base.bean.recognize.common.FaCard;
import com.huawei.hiassistant.platform.base.bean.recognize.common.NativeCard;
import com.huawei.hiassistant.platform.base.bean.recognize.common.Speak;

import java.util.ArrayList;
import java.util.List;

/**
 * Map意图解析下发的信息
 *
 */
public class ProviderPayload {
    private String packageName;

    private String packageVersion;

    private String moduleName;

    private String abilityName;

    private String appType;

    private String uri;

    private String intentName;

    private JsonObject callParams;

    private JsonObject retTemplate;

    /**
     * A plain string, stored apart from the JSON object in retStrategy; setting one leaves the
     * other unchanged.
     */
    private String responseStrategy;

    private JsonObject retStrategy;

    /**
     * Starts as an empty list so callers can iterate or add without a null check.
     */
    private List<Slot> slots = new ArrayList<>();

    /**
     * Starts as an empty list, like slots, so reading it never needs a null check until a setter
     * replaces it.
     */
    private List<Response> responses = new ArrayList<>();

    public String getAbilityName() {
        return abilityName;
    }

    public String getAppType() {
        return appType;
    }

    public JsonObject getCallParams() {
        return callParams;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageVersion() {
        return packageVersion;
    }

    public String getResponseStrategy() {
        return responseStrategy;
    }

    /**
     * Returns the stored list itself, so adding to it changes this payload.
     */
    public List<Response> getResponses() {
        return responses;
    }

    public JsonObject getRetStrategy() {
        return retStrategy;
    }

    public JsonObject getRetTemplate() {
        return retTemplate;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by every later
     * reader.
     */
    public List<Slot> getSlots() {
        return slots;
    }

    public String getUri() {
        return uri;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCallParams(JsonObject callParams) {
        this.callParams = callParams;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageVersion(String packageVersion) {
        this.packageVersion = packageVersion;
    }

    public void setResponseStrategy(String responseStrategy) {
        this.responseStrategy = responseStrategy;
    }

    /**
     * Replaces the list reference; passing null makes getResponses return null.
     */
    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }

    public void setRetStrategy(JsonObject retStrategy) {
        this.retStrategy = retStrategy;
    }

    public void setRetTemplate(JsonObject retTemplate) {
        this.retTemplate = retTemplate;
    }

    /**
     * Replaces the list reference; passing null makes getSlots return null.
     */
    public void setSlots(List<Slot> slots) {
        this.slots = slots;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Outputs for one return code: a card, card data, display text and speech, each possibly null.
     * Its display-text and speech field names are the same strings VisibleActionGroup uses as
     * lookup keys.
     */
    public static class Response {
        /**
         * Kept as a string, so matching it against an int error code needs a conversion.
         */
        private String retCode;

        private FaCard commandUserInteractionDisplayHWCard;

        private NativeCard commandUserInteractionDisplayHWCardData;

        private DisplayText commandUserInteractionDisplayText;

        private Speak commandUserInteractionSpeak;

        public FaCard getCommandUserInteractionDisplayHWCard() {
            return commandUserInteractionDisplayHWCard;
        }

        public NativeCard getCommandUserInteractionDisplayHWCardData() {
            return commandUserInteractionDisplayHWCardData;
        }

        public DisplayText getCommandUserInteractionDisplayText() {
            return commandUserInteractionDisplayText;
        }

        public Speak getCommandUserInteractionSpeak() {
            return commandUserInteractionSpeak;
        }

        public String getRetCode() {
            return retCode;
        }

        public void setCommandUserInteractionDisplayHWCard(FaCard commandUserInteractionDisplayHWCard) {
            this.commandUserInteractionDisplayHWCard = commandUserInteractionDisplayHWCard;
        }

        public void setCommandUserInteractionDisplayHWCardData(
                NativeCard commandUserInteractionDisplayHWCardData) {
            this.commandUserInteractionDisplayHWCardData = commandUserInteractionDisplayHWCardData;
        }

        public void setCommandUserInteractionDisplayText(DisplayText commandUserInteractionDisplayText) {
            this.commandUserInteractionDisplayText = commandUserInteractionDisplayText;
        }

        public void setCommandUserInteractionSpeak(Speak commandUserInteractionSpeak) {
            this.commandUserInteractionSpeak = commandUserInteractionSpeak;
        }

        public void setRetCode(String retCode) {
            this.retCode = retCode;
        }
    }

    /**
     * One slot with its name, original and normalized string values, a type, and a structured JSON
     * value.
     */
    public static class Slot {
        private String slotName;

        /**
         * origValue and normalValue are stored independently; nothing here derives one from the
         * other.
         */
        private String origValue;

        private String normalValue;

        private String type;

        private JsonObject value;

        public String getNormalValue() {
            return normalValue;
        }

        public String getOrigValue() {
            return origValue;
        }

        public String getSlotName() {
            return slotName;
        }

        public String getType() {
            return type;
        }

        public JsonObject getValue() {
            return value;
        }

        public void setNormalValue(String normalValue) {
            this.normalValue = normalValue;
        }

        public void setOrigValue(String origValue) {
            this.origValue = origValue;
        }

        public void setSlotName(String slotName) {
            this.slotName = slotName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValue(JsonObject value) {
            this.value = value;
        }
    }
}
