/*
 * Carries a quit-group notification as four JSON-bound fields: Gson fills them by their serialized
 * keys, and the accessors read and write them directly. Unlike the new-group notification, the
 * member info here is a single account rather than a list.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * A <code>NotifyQuitGroupEntity</code> defines the model of a notifyQuitGroup.
 */
public class NotifyQuitGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("groupType")
    private int mGroupType;

    /**
     * Uses the same key "groupMemberInfo" as elsewhere but binds it to one object, so the JSON
     * value must be an object, not an array.
     */
    @SerializedName("groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public AccountInfoEntity getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupMemberInfo(AccountInfoEntity groupMemberInfo) {
        this.mGroupMemberInfo = groupMemberInfo;
    }

    public void setGroupType(int groupType) {
        this.mGroupType = groupType;
    }
}
