package com.huawei.himsg.model;

/**
 * Body of a system message (JSON): its detail is JSON again, whose content is JSON of one of the
 * content kinds below.
 */
public class SystemMessageBody {
    private String messageDetail;

    public String getMessageDetail() {
        return messageDetail;
    }

    /**
     * The detail of a system message.
     */
    public static class MsgDetail {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Content telling of changed capabilities: a title and the numbers concerned.
     */
    public static class CapabilityContent {
        private String title;

        private String content1;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent1() {
            return content1;
        }
    }

    /**
     * Content telling of a device's login, logout or deletion.
     */
    public static class DeviceStatusContent {
        private String eventType;

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }
    }
}
