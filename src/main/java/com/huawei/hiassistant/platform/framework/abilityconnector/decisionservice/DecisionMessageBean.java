package com.huawei.hiassistant.platform.framework.abilityconnector.decisionservice;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;

import java.util.List;

/**
 * A message for the decision service as the app hands it over: its session and content parts,
 * read from json to be checked before dispatch.
 */
public class DecisionMessageBean {
    /**
     * Session part: what message, in which session and version, from whom to whom, for which app
     * and device.
     */
    public static class DecisionMessageSession {
        private String messageName;

        private String sessionId;

        private String version;

        private String sender;

        private String receiver;

        private String appId;

        private String deviceId;

        public String getMessageName() {
            return messageName;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getVersion() {
            return version;
        }

        public String getSender() {
            return sender;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getAppId() {
            return appId;
        }

        public String getDeviceId() {
            return deviceId;
        }
    }

    /**
     * Content part: the content format version and the data items.
     */
    public static class DecisionMessageContent {
        private String contentVersion;

        private List<HeaderPayload> contentDatas;

        public String getContentVersion() {
            return contentVersion;
        }

        public List<HeaderPayload> getContentDatas() {
            return contentDatas;
        }
    }
}
