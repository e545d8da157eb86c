/*
 * Holds one event type string, readable only through its getter.
 */
package com.huawei.caas.messages.aidl.story.model;

/**
 * NotifyStoryEntity
 */
public class NotifyStoryEntity {
    private String eventType;

    public String getEventType() {
        return eventType;
    }
}
