/*
 * Holds one decision-learning log record: an event id and name, a local flag, and a list of
 * EventInfo entries. Each entry pairs an app and its original text with an intentions JSON array,
 * a session, a timestamp and a flag. DecisionServiceManager.reportDecisionLog serializes an
 * instance with GsonUtils inside a one-element list, so the field names and @SerializedName keys
 * here set that log's JSON shape. Most setters return this so a record can be built in one chain.
 * No field is validated or given a default beyond Java's zero, false and null.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.local.dm;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import java.util.List;

public class DecisionLearnParam {
    private int eventId;

    private List<EventInfo> eventInfo;

    private String eventName;

    @SerializedName("_LOCAL")
    private boolean isLocal;

    public int getEventId() {
        return eventId;
    }

    public List<EventInfo> getEventInfo() {
        return eventInfo;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public DecisionLearnParam setEventId(int eventId) {
        this.eventId = eventId;
        return this;
    }

    public DecisionLearnParam setEventInfo(List<EventInfo> eventInfo) {
        this.eventInfo = eventInfo;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in the middle of a chain.
     */
    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public DecisionLearnParam setLocal(boolean local) {
        isLocal = local;
        return this;
    }

    @Override
    public String toString() {
        // The printed label is DecisionLogParam, not the class name. eventInfo prints through
        // List.toString, and EventInfo declares no toString of its own, so each entry shows only
        // its type name and hash.
        return "DecisionLogParam{" +
                "eventId=" + eventId +
                ", isLocal=" + isLocal +
                ", eventInfo=" + eventInfo +
                ", eventName='" + eventName + '\'' +
                '}';
    }

    public static class EventInfo {
        private String app;

        private JsonArray intentions;

        private String origText;

        private Session session;

        /**
         * Gson maps this long to the key tm.
         */
        @SerializedName("tm")
        private long timeStamp;

        /**
         * Gson maps this flag to the key viaGreen, without the is prefix.
         */
        @SerializedName("viaGreen")
        private boolean isViaGreen;

        public String getApp() {
            return app;
        }

        public JsonArray getIntentions() {
            return intentions;
        }

        public String getOrigText() {
            return origText;
        }

        public Session getSession() {
            return session;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public boolean isViaGreen() {
            return isViaGreen;
        }

        public EventInfo setApp(String app) {
            this.app = app;
            return this;
        }

        public EventInfo setIntentions(JsonArray intentions) {
            this.intentions = intentions;
            return this;
        }

        public EventInfo setOrigText(String origText) {
            this.origText = origText;
            return this;
        }

        public EventInfo setSession(Session session) {
            this.session = session;
            return this;
        }

        public EventInfo setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public EventInfo setViaGreen(boolean viaGreen) {
            isViaGreen = viaGreen;
            return this;
        }
    }
}
