/*
 * Maps an invitation notification payload onto fields: a group id, an event type, the inviting
 * account, a list of member accounts, an invite type and a risk prompt. Every value arrives as
 * JSON through the SerializedName keys. The accessors only store and return these fields, with no
 * validation.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * NotifyInviteGroupEntity class holds the content of an invite notification.
 */
public class NotifyInviteGroupEntity {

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
     * group inviter information.
     */
    @SerializedName(value = "groupInvitorInfo")
    private AccountInfoEntity mGroupInvitorInfo;

    /**
     * group user information.
     */
    @SerializedName(value = "groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    /**
     * invite type.
     */
    @SerializedName(value = "inviteType")
    private String mInviteType;

    /**
     * 邀请者邀请风险提示.
     */
    @SerializedName(value = "riskPrompt")
    private String mRiskPrompt;

    /**
     * Reads the field bound to the groupInvitorInfo JSON key, so that spelling must match the
     * payload for the field to be filled.
     */
    public AccountInfoEntity getGroupInvitorInfo() {
        return mGroupInvitorInfo;
    }

    public void setGroupInvitorInfo(AccountInfoEntity groupInvitorInfo) {
        mGroupInvitorInfo = groupInvitorInfo;
    }

    /**
     * Returns the list built from the groupMemberInfo JSON array, which is null when the key is
     * absent.
     */
    public List<AccountInfoEntity> getGroupMemberInfo() {
        return mGroupMemberInfos;
    }

    public void setGroupMemberInfo(List<AccountInfoEntity> groupMemberInfo) {
        mGroupMemberInfos = groupMemberInfo;
    }

    /**
     * A String rather than a number, so it is compared as text and not range-checked.
     */
    public String getInviteType() {
        return mInviteType;
    }

    public void setInviteType(String inviteType) {
        mInviteType = inviteType;
    }

    /**
     * Holds the riskPrompt text as received; it is null when the payload omits the key.
     */
    public String getRiskPrompt() {
        return mRiskPrompt;
    }

    public void setRiskPrompt(String riskPrompt) {
        mRiskPrompt = riskPrompt;
    }

    /**
     * A String, as in the other notification holders here.
     */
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
}
