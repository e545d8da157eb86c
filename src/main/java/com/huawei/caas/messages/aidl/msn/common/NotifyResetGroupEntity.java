/*
 * Plain holder for a reset-group notification whose accessors read and write four fields directly,
 * without any validation.
 */
package com.huawei.caas.messages.aidl.msn.common;

public class NotifyResetGroupEntity {
    /**
     * These fields have no serialized-name annotations, so any field-based JSON mapping relies on
     * these exact field names; an unset command stays 0.
     */
    private int command;

    private String eventType;

    private String groupId;

    private String nickNameAccountId;

    public int getCommand() {
        return command;
    }

    public String getEventType() {
        return eventType;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getNickNameAccountId() {
        return nickNameAccountId;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setNickNameAccountId(String nickNameAccountId) {
        this.nickNameAccountId = nickNameAccountId;
    }
}
