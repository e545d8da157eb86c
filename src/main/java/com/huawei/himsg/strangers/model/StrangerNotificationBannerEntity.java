package com.huawei.himsg.strangers.model;

/**
 * Event that asks for the stranger notification banner of an account (JSON message content).
 */
public class StrangerNotificationBannerEntity {
    private String eventType;

    private Contents contents;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Contents getContents() {
        return contents;
    }

    public void setContents(Contents contents) {
        this.contents = contents;
    }

    /**
     * The account the banner is about.
     */
    public static class Contents {
        private String accountId;

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }
    }
}
