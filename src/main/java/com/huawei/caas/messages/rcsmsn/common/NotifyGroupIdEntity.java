/*
 * Maps a payload that carries only a group id and an event type. The JSON keys groupId and
 * eventType are bound through SerializedName, and the accessors read and write the fields
 * directly.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;

public class NotifyGroupIdEntity {
    /**
     * Current group Id.
     */
    @SerializedName(value = "groupId")
    private String mGroupId;

    /**
     * Group message type.
     */
    @SerializedName(value = "eventType")
    private String mEventType;

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }
}
