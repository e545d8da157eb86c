package com.huawei.hiai.asr.authentication.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The JSON "metadata" part of a cloud event request: the session and the events. Gson writes the
 * field names as they are, so they form the wire format (as in AsrRecognizeParam.Metadata).
 */
public class Metadata {
    protected Session session = new Session();

    protected List<Event> events = new ArrayList<>();

    public Session getSession() {
        return session;
    }

    /**
     * Who sends the request to whom, for which device and app.
     */
    public static class Session {
        private String messageName;
        private String messageId;
        private String sender = "APP";
        private String receiver;
        private String appId;
        private String deviceId = "";
        private String sessionId = UUID.randomUUID().toString();
        private boolean isExperiencePlan;

        public String getSessionId() {
            return sessionId;
        }

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setExperiencePlan(boolean isExperiencePlan) {
            this.isExperiencePlan = isExperiencePlan;
        }
    }

    /**
     * An event: its header and payload.
     */
    public static class Event {
        private Header header;
        private Payload payload;

        public Event(Header header, Payload payload) {
            this.header = header;
            this.payload = payload;
        }
    }

    /**
     * The event's namespace and name.
     */
    public static class Header {
        private String namespace;
        private String name;

        public Header(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }
    }

    /**
     * An event payload; empty for events that carry only their header.
     */
    public static class Payload {
    }

    /**
     * The device the request comes from.
     */
    public static class DevicePayload extends Payload {
        private String deviceCategory;
        private String deviceName;

        public DevicePayload(String deviceCategory, String deviceName) {
            this.deviceCategory = deviceCategory;
            this.deviceName = deviceName;
        }
    }
}
