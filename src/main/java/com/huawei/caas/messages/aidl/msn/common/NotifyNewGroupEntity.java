/*
 * Holds the data of a new-group notification as a plain JSON-bound object. Gson maps each
 * annotated key onto its private field, and the getters and setters read and replace those fields
 * without copying or checking anything. Keys missing from the JSON leave object fields null and
 * the group type 0, so callers must expect null for any list or account.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class NotifyNewGroupEntity {
    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("groupType")
    private int mGroupType;

    @SerializedName("groupManagerInfo")
    private AccountInfoEntity mGroupManagerInfo;

    @SerializedName("inviteType")
    private String mInviteType;

    @SerializedName("riskPrompt")
    private String mRiskPrompt;

    /**
     * Gson binds through this field and its annotation, not through accessor names. The key
     * "groupMemberInfo" therefore lands here even though the setter is called setGroupMembers.
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    @SerializedName("needInviteeAgreeUsers")
    private List<AccountInfoEntity> mNeedInviteeAgreeUsers;

    @SerializedName("rejectUsers")
    private List<AccountInfoEntity> mRejectUsers;

    @SerializedName("invalidUsers")
    private List<AccountInfoEntity> mInvalidUsers;

    /**
     * The public no-argument constructor lets Gson create instances through it, leaving every
     * field at its default until parsing fills it.
     */
    public NotifyNewGroupEntity() {}

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public AccountInfoEntity getGroupManagerInfo() {
        return mGroupManagerInfo;
    }

    public int getGroupType() {
        return mGroupType;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it also change this entity.
     */
    public List<AccountInfoEntity> getGroupMemberInfo() {
        return mGroupMemberInfos;
    }

    public String getInviteType() {
        return mInviteType;
    }

    public String getRiskPrompt() {
        return mRiskPrompt;
    }

    public List<AccountInfoEntity> getNeedInviteeAgreeUsers() {
        return mNeedInviteeAgreeUsers;
    }

    public List<AccountInfoEntity> getRejectUsers() {
        return mRejectUsers;
    }

    public List<AccountInfoEntity> getInvalidUsers() {
        return mInvalidUsers;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupManagerInfo(AccountInfoEntity groupManagerInfo) {
        this.mGroupManagerInfo = groupManagerInfo;
    }

    public void setGroupType(int groupType) {
        this.mGroupType = groupType;
    }

    /**
     * Stores the reference as given; null is accepted and is later returned by getGroupMemberInfo.
     */
    public void setGroupMembers(List<AccountInfoEntity> groupMemberInfos) {
        this.mGroupMemberInfos = groupMemberInfos;
    }

    public void setInviteType(String inviteType) {
        this.mInviteType = inviteType;
    }

    public void setRiskPrompt(String riskPrompt) {
        this.mRiskPrompt = riskPrompt;
    }

    public void setNeedInviteeAgreeUsers(List<AccountInfoEntity> needInviteeAgreeUsers) {
        this.mNeedInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    public void setRejectUsers(List<AccountInfoEntity> rejectUsers) {
        this.mRejectUsers = rejectUsers;
    }

    public void setInvalidUsers(List<AccountInfoEntity> invalidUsers) {
        this.mInvalidUsers = invalidUsers;
    }
}
