package com.huawei.himsg.tips.model;

/**
 * Tip shown in a one-to-one chat (JSON body of the tip message).
 */
public class SingleChatTip {
    private String accountId;

    private String eventType;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
