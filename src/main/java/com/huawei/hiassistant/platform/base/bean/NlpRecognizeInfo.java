/*
 * Extends Payload with the result of language understanding: the chosen domain, sub-domain and
 * intent, the NLU's own intent id and name, asrText, slots as Gson JsonObjects, a decision
 * priority, a last-turn flag and a FinalNluResult. FinalNluResult holds a list of IntentionBean
 * candidates, each with its own intent, provider, task type and slots. Both nested classes are
 * inner (non-static) classes, so each instance is bound to an enclosing NlpRecognizeInfo and
 * cannot be created without one.
 */
package com.huawei.hiassistant.platform.base.bean;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.ArrayList;
import java.util.List;

public class NlpRecognizeInfo extends Payload {
    /**
     * Null until set. The list is stored by reference, so changes the caller makes after setSlots
     * show through getSlots.
     */
    private List<JsonObject> slots;
    private String domainId;
    private String subDomainId;
    private String intentId;
    private String intentName;
    private String nluIntentId;
    private String nluIntentName;
    private String asrText;
    /**
     * Held as a string rather than a number, and nothing in this class parses it.
     */
    private String decisionPriority;
    private boolean isLastTurn;
    /**
     * Null until set; unlike the list inside FinalNluResult, this field has no default instance.
     */
    private FinalNluResult finalNluResult;


    /**
     * Each candidate carries its own slots, separate from the top-level slots field, and nothing
     * here keeps the two in step.
     */
    public class IntentionBean {
        private String intentId;
        private String intentName;
        private String nluProvider;
        private String taskType;
        private List<JsonObject> slots;

        public void setIntentId(String intentId) {
            this.intentId = intentId;
        }

        public String getIntentId() {
            return intentId;
        }

        public String getIntentName() {
            return intentName;
        }

        public String getNluProvider() {
            return nluProvider;
        }

        public List<JsonObject> getSlots() {
            return slots;
        }

        public String getTaskType() {
            return taskType;
        }

        public void setIntentName(String intentName) {
            this.intentName = intentName;
        }

        public void setNluProvider(String nluProvider) {
            this.nluProvider = nluProvider;
        }

        public void setSlots(List<JsonObject> slots) {
            this.slots = slots;
        }

        public void setTaskType(String taskType) {
            this.taskType = taskType;
        }
    }

    public class FinalNluResult {
        /**
         * Starts as an empty ArrayList, so getIntentions returns a non-null list unless null is
         * assigned through setIntentions or the field itself.
         */
        List<IntentionBean> intentions = new ArrayList<>();

        public List<IntentionBean> getIntentions() {
            return intentions;
        }

        public void setIntentions(List<IntentionBean> intentions) {
            this.intentions = intentions;
        }
    }

    /**
     * intentId and nluIntentId are independent fields; setting one never touches the other.
     */
    public String getIntentId() {
        return intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public List<JsonObject> getSlots() {
        return slots;
    }

    public String getDomainId() {
        return domainId;
    }

    public String getSubDomainId() {
        return subDomainId;
    }

    public String getNluIntentId() {
        return nluIntentId;
    }

    public String getNluIntentName() {
        return nluIntentName;
    }

    public String getAsrText() {
        return asrText;
    }

    public String getDecisionPriority() {
        return decisionPriority;
    }

    public boolean isLastTurn() {
        return isLastTurn;
    }

    public FinalNluResult getFinalNluResult() {
        return finalNluResult;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setSlots(List<JsonObject> slots) {
        this.slots = slots;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    public void setSubDomainId(String subDomainId) {
        this.subDomainId = subDomainId;
    }

    public void setNluIntentId(String nluIntentId) {
        this.nluIntentId = nluIntentId;
    }

    public void setNluIntentName(String nluIntentName) {
        this.nluIntentName = nluIntentName;
    }

    public void setAsrText(String asrText) {
        this.asrText = asrText;
    }

    public void setDecisionPriority(String decisionPriority) {
        this.decisionPriority = decisionPriority;
    }

    public void setLastTurn(boolean lastTurn) {
        isLastTurn = lastTurn;
    }

    public void setFinalNluResult(FinalNluResult finalNluResult) {
        this.finalNluResult = finalNluResult;
    }
}
