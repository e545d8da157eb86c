/*
 * Maps a group notification payload onto fields: a group id, an event type, a single member
 * account and an apply tag. The SerializedName annotations bind the JSON keys groupId, eventType,
 * groupMemberInfo and applyTag to the m-prefixed fields. Because of this, renaming a field does
 * not change the JSON it reads or writes, but changing an annotation value does.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

/**
 * NotifyAddGroupEntity class holds the content of an add group notification.
 */
public class NotifyAddGroupEntity {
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

    /**
     * group user information.
     */
    @SerializedName(value = "groupMemberInfo")
    private AccountInfoEntity mGroupMemberInfo;

    /**
     * Apply tag.
     */
    @SerializedName(value = "applyTag")
    private int mApplyTag;

    /**
     * Returns one account object, because the groupMemberInfo key maps to a single
     * AccountInfoEntity here.
     */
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

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * A primitive int, so a payload without applyTag leaves it at 0.
     */
    public int getApplyTag() {
        return mApplyTag;
    }

    public void setApplyTag(int applyTag) {
        mApplyTag = applyTag;
    }
}
