/*
 * Holds a group block notice: a group id, a command, start and end times as strings, and an int
 * array. It has getters only, so nothing in this class sets the fields.
 */
package com.huawei.caas.messages.aidl.msn.common;

/**
 * NotifyBlockGroupEntity
 */
public class NotifyBlockGroupEntity {
    private String groupId;
    private String command;
    private String startTime;
    private String endTime;
    private int[] capacityList;

    public String getGroupId() {
        return groupId;
    }

    public String getCommand() {
        return command;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns the array itself, not a copy, so a caller's changes show in this object.
     */
    public int[] getCapacityList() {
        return capacityList;
    }
}
