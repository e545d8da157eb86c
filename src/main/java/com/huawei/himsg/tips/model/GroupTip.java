package com.huawei.himsg.tips.model;

/**
 * Base of the group tips stored as JSON in a system message body.
 */
public class GroupTip {
    private String eventType;

    private String groupId;

    private int groupType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }
}
