/*
 * Holds notifications whose only payload is a group ID and an event type, each bound to its JSON
 * key by @SerializedName.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;

/**
 * 用于只有GroupID的通知实体
 *
 */
public class NotifyGroupIdEntity {
    /**
     * 群ID
     */
    @SerializedName("groupId")
    private String mGroupId;

    /**
     * 事件类型
     */
    @SerializedName("eventType")
    private String mEventType;

    /**
     * Null when the message carried no eventType.
     */
    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }
}
