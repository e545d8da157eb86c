package com.huawei.hiassistant.platform.base.northinterface.service;

import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;

import java.util.List;

/**
 * Message exchanged with the decision engine: a session part that says who sends what to whom,
 * and a content part that carries the directives.
 */
public class DsPayloadMessage {
    private Session session;

    private Content content;

    public Content getContent() {
        return content;
    }

    /**
     * Content part: the directives and the content format version.
     */
    public class Content {
        private List<HeaderPayload> contentDatas;

        private String contentVersion;

        public List<HeaderPayload> getContentDatas() {
            return contentDatas;
        }

        public void setContentDatas(List<HeaderPayload> contentDatas) {
            this.contentDatas = contentDatas;
        }

        public void setContentVersion(String contentVersion) {
            this.contentVersion = contentVersion;
        }
    }

    /**
     * Session part: message name, sender, receiver, session id and protocol version.
     */
    public class Session {
        private String messageName;

        private String sender;

        private String receiver;

        private String sessionId;

        private String version;

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public void setSessionId(String sessionId) {
            this.sessionId = sessionId;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }
}
