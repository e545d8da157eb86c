/*
 * Holds one event type string, readable only through its getter.
 */
package com.huawei.caas.messages.aidl.msn.common;

/**
 * NotifyGroupEntity
 */
public class NotifyGroupEntity {
    private String eventType;

    public String getEventType() {
        return eventType;
    }
}
