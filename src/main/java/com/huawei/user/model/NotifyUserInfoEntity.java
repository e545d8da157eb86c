package com.huawei.user.model;

/**
 * The event a profile update carries to the user's other devices: its type and its content.
 */
public class NotifyUserInfoEntity {
    private String eventType;

    private String content;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
