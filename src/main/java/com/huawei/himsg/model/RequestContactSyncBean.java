/*
 * Data shape of a system message's JSON body: eventType at the top level, and msgDetail.content
 * holding the asking device's id, com id and type. The nested static classes mirror that nesting.
 * The outer class offers no setter for msgDetail, so code here can only read it.
 */
package com.huawei.himsg.model;

/**
 * A device's request to sync contacts, or its bind event (JSON body of a system message).
 */
public class RequestContactSyncBean {
    private String eventType;

    private MsgDetailBean msgDetail;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * May return null when no detail is present. A read such as
     * getMsgDetail().getContent().getDeviceId() needs a null check at each level.
     */
    public MsgDetailBean getMsgDetail() {
        return msgDetail;
    }

    /**
     * The event's details.
     */
    public static class MsgDetailBean {
        /**
         * Null until set, like the content's string fields below.
         */
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public void setContent(ContentBean content) {
            this.content = content;
        }

        /**
         * The device asking.
         */
        public static class ContentBean {
            private String deviceId;

            private String deviceComId;

            /**
             * Device type as an int, 0 until set; no mapping of its values is defined here.
             */
            private int deviceType;

            public String getDeviceId() {
                return deviceId;
            }

            public void setDeviceId(String deviceId) {
                this.deviceId = deviceId;
            }

            public String getDeviceComId() {
                return deviceComId;
            }

            public void setDeviceComId(String deviceComId) {
                this.deviceComId = deviceComId;
            }

            public int getDeviceType() {
                return deviceType;
            }

            public void setDeviceType(int deviceType) {
                this.deviceType = deviceType;
            }
        }
    }
}
