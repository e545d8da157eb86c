package com.huawei.himsg.strangers.model;

import java.util.List;

/**
 * Event that stranger recommendation was turned off; it names the accounts to drop (JSON).
 */
public class StrangersRcmdCancelEntity {
    private String eventType;

    private MsgDetails msgDetails;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public MsgDetails getMsgDetails() {
        return msgDetails;
    }

    /**
     * The event's details.
     */
    public static class MsgDetails {
        private Content content;

        public Content getContent() {
            return content;
        }

        public void setContent(Content content) {
            this.content = content;
        }
    }

    /**
     * The accounts named by the event.
     */
    public static class Content {
        private List<String> accountIds;

        public List<String> getAccountIds() {
            return accountIds;
        }
    }
}
