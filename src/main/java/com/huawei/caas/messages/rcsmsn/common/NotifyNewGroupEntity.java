/*
 * Holds a new-group notification read from JSON. Gson fills each private field from the key named
 * in its @SerializedName, so the Java field names never appear in the JSON. The getters and
 * setters do no checking, so any field is null when its key is absent.
 */
package com.huawei.caas.messages.rcsmsn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class NotifyNewGroupEntity {
    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("inviteType")
    private String mInviteType;

    @SerializedName("groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

    /**
     * Under the key groupMemberInfo this class reads a JSON array of accounts. The quit and update
     * notifications read the same key as a single object, so one parsing path cannot serve all
     * three.
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("riskPrompt")
    private String mRiskPrompt;

    public String getInviteType() {
        return mInviteType;
    }

    public void setInviteType(String inviteType) {
        mInviteType = inviteType;
    }

    public AccountInfoEntity getGroupManagerInfo() {
        return mGroupManagerInfo;
    }

    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        mGroupManagerInfo = groupManagerInfo;
    }

    public List<AccountInfoEntity> getGroupMemberInfo() {
        return mGroupMemberInfos;
    }

    /**
     * This setter is named setGroupMembers while its getter is getGroupMemberInfo; both use
     * mGroupMemberInfos. The caller's list reference is stored as given, with no copy made here.
     */
    public void setGroupMembers(List<AccountInfoEntity> groupMemberInfo) {
        mGroupMemberInfos = groupMemberInfo;
    }

    public void setEventType(String eventType) {
        mEventType = eventType;
    }

    public String getEventType() {
        return mEventType;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Get group risk prompt
     * @return The risk prompt
     */
    public String getRiskPrompt() {
        return mRiskPrompt;
    }

    /**
     * Set group risk prompt
     * @param groupRiskPrompt The risk prompt
     */
    public void setRiskPrompt(String groupRiskPrompt) {
        mRiskPrompt = groupRiskPrompt;
    }

}
