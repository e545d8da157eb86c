/*
 * Holds a group-icon change notice: event type, group ID, a list of icon entries, one member's
 * account and the group's latest version. It has plain accessors and a toString for logging.
 * Unlike the annotated entities beside it, its fields carry no @SerializedName.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * 群图标信息
 *
 */
public class NotifyGroupImageChange {
    /**
     * 事件类型
     */
    private String eventType;

    /**
     * 群ID
     */
    private String groupId;

    /**
     * 群图标详情
     */
    private List<GroupImageVersion> groupImageInfoList;

    /**
     * 群成员信息
     */
    private AccountInfoEntity groupMemberInfo;

    /**
     * 群最新版本
     */
    private long groupVersion;

    public String getEventType() {
        return eventType;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<GroupImageVersion> getGroupImageInfoList() {
        return groupImageInfoList;
    }

    public AccountInfoEntity getGroupMemberInfo() {
        return groupMemberInfo;
    }

    /**
     * groupVersion is a primitive long, so it is 0 until set.
     */
    public long getGroupVersion() {
        return groupVersion;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Stores the list reference as given, with no copy.
     */
    public void setGroupImageInfoList(
            List<GroupImageVersion> groupImageInfoList) {
        this.groupImageInfoList = groupImageInfoList;
    }

    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public void setGroupVersion(long groupVersion) {
        this.groupVersion = groupVersion;
    }

    /**
     * Prints all five fields; the list and the member use their own toString, and null fields
     * print as null.
     */
    @Override
    public String toString() {
        return "NotifyGroupImageChange{" +
                "eventType = " + eventType +
                ", groupId = " + groupId +
                ", groupImageInfoList = " + groupImageInfoList +
                ", groupMemberInfo = " + groupMemberInfo +
                ", groupVersion = " + groupVersion + "}";
    }
}
