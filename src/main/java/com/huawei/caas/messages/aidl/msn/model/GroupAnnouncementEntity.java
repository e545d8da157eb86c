package com.huawei.caas.messages.aidl.msn.model;

/**
 * GroupAnnouncementEntity
 */
public class GroupAnnouncementEntity {
    private String notes;

    public String getNotes() {
        return notes;
    }
}
