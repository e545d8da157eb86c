/*
 * Carries a member-quit notification that Gson maps from JSON through the @SerializedName keys:
 * the group id, one member account and the event type. The accessors hold no logic, and a key
 * missing from the JSON leaves its field null.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class NotifyQuitGroupEntity {
    @SerializedName("groupId")
    private String mGroupId;

    /**
     * Here groupMemberInfo is one account object, not a list.
     */
    @SerializedName("groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

    @SerializedName("eventType")
    private String mEventType;

    public AccountInfoEntity getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        mGroupMemberInfo = groupMemberInfo;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }
}
