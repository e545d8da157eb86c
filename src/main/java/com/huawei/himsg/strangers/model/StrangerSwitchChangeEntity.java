package com.huawei.himsg.strangers.model;

/**
 * Event that the stranger recommendation switches changed; the content is the switches' JSON.
 */
public class StrangerSwitchChangeEntity {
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
