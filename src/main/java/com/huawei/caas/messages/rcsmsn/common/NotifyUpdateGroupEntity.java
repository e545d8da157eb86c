/*
 * Carries a group-update notification that Gson maps from JSON through the @SerializedName keys:
 * the group id, the event type, one member account and a list of NotifyGroupInfoField entries.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class NotifyUpdateGroupEntity {
    @SerializedName("groupId")
    private String mGroupId;

    /**
     * The JSON key groupInfoField is singular but holds an array. The field is null when the key
     * is absent and an empty list when the array is empty.
     */
    @SerializedName("groupInfoField")
    private List<NotifyGroupInfoField> mGroupInfoFields;

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

    public AccountInfoEntity getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        mGroupMemberInfo = groupMemberInfo;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public List<NotifyGroupInfoField> getGroupInfoField() {
        return mGroupInfoFields;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getGroupInfoField.
     */
    public void setGroupInfoField(List<NotifyGroupInfoField> groupInfoFields) {
        mGroupInfoFields = groupInfoFields;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

}
