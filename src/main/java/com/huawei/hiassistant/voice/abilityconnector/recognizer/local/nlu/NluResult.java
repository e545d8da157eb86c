/*
 * Holds a local natural-language recognition response: a Session plus an NluResponseBody. The body
 * carries the recognised text, an intentions array, an entity object, preprocessing data, an error
 * code and message, a responseIndex with an isLastResponse flag, and nested Vad and Rejection
 * values. Two fields take their JSON keys from @SerializedName, so Gson reads them from keys that
 * differ from the field names.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

public class NluResult {
    private Session session;

    /**
     * Replaced whole by setBody; null is accepted.
     */
    private NluResponseBody body;

    public NluResponseBody getBody() {
        return body;
    }

    public Session getSession() {
        return session;
    }

    public void setBody(NluResponseBody body) {
        this.body = body;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public static class NluResponseBody {
        private JsonObject entity;

        /**
         * Stays 0 when the JSON omits it, so a missing code and an explicit 0 look the same here.
         */
        private int errorCode;

        private String errorMsg;

        /**
         * Defaults to false, as isViaGreen does, so an absent key reads as false.
         */
        private boolean isLastResponse;

        /**
         * Gson reads this from the key viaGreen.
         */
        @SerializedName("viaGreen")
        private boolean isViaGreen;

        private JsonArray intentions;

        /**
         * Gson reads this array from the lower-case key preprocessing, not preProcessing.
         */
        @SerializedName("preprocessing")
        private JsonArray preProcessing;

        /**
         * An int index held alongside isLastResponse; no ordering between responses is checked
         * here.
         */
        private int responseIndex;

        private String text;

        private Vad vad;

        private Rejection rejection;

        public JsonObject getEntity() {
            return entity;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public JsonArray getIntentions() {
            return intentions;
        }

        public JsonArray getPreProcessing() {
            return preProcessing;
        }

        public int getResponseIndex() {
            return responseIndex;
        }

        public String getText() {
            return text;
        }

        public Vad getVad() {
            return vad;
        }

        public boolean isLastResponse() {
            return isLastResponse;
        }

        public boolean isViaGreen() {
            return isViaGreen;
        }

        public void setEntity(JsonObject entity) {
            this.entity = entity;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }

        public void setIntentions(JsonArray intentions) {
            this.intentions = intentions;
        }

        public void setLastResponse(boolean lastResponse) {
            isLastResponse = lastResponse;
        }

        public void setPreProcessing(JsonArray preProcessing) {
            this.preProcessing = preProcessing;
        }

        public void setResponseIndex(int responseIndex) {
            this.responseIndex = responseIndex;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setVad(Vad vad) {
            this.vad = vad;
        }
    }

    /**
     * confidence is a float, e.g. 0.85, kept with its label and provider as given; no range is
     * enforced.
     */
    public static class Rejection {
        private float confidence;

        private String label;

        private String provider;


        public float getConfidence() {
            return confidence;
        }

        public String getLabel() {
            return label;
        }

        public String getProvider() {
            return provider;
        }

        public void setConfidence(float confidence) {
            this.confidence = confidence;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setProvider(String provider) {
            this.provider = provider;
        }
    }

    /**
     * Its setters return void, so it is filled one statement at a time.
     */
    public static class Vad {
        /**
         * A string, not a boolean, unlike the two flags that follow.
         */
        private String complete;

        private boolean isDomainTask;

        private boolean wvadEnd;

        public String getComplete() {
            return complete;
        }

        public boolean isDomainTask() {
            return isDomainTask;
        }

        public boolean isWvadEnd() {
            return wvadEnd;
        }

        public void setComplete(String complete) {
            this.complete = complete;
        }

        public void setDomainTask(boolean domainTask) {
            isDomainTask = domainTask;
        }

        public void setWvadEnd(boolean wvadEnd) {
            this.wvadEnd = wvadEnd;
        }
    }
}
