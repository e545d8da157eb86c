/*
 * Holds a group-join notification telling a user who invited them, which group and members are
 * involved, and who must agree or has refused. Each field is bound to a JSON key through Gson's
 * @SerializedName, so the m-prefixed Java names can change without altering the keys. The class
 * has only plain getters and setters and does no checks.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * 通知用户同意添加协议
 *
 */
public class NotifyAddGroupEntity {
    /**
     * 事件类型
     */
    @SerializedName("eventType")
    private String mEventType;

    /**
     * 群ID
     */
    @SerializedName("groupId")
    private String mGroupId;

    /**
     * 拉群用户
     */
    @SerializedName("groupInvitorInfo")
    private AccountInfoEntity mGroupInvitorInfo;

    /**
     * 群成员
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfo;

    /**
     * 需要被邀请人同意的群成员
     */
    @SerializedName("needInviteeAgreeUsers")
    private List<AccountInfoEntity> mNeedInviteeAgreeUsers;

    /**
     * 被拒绝的群成员
     */
    @SerializedName("rejectUsers")
    private List<AccountInfoEntity> mRejectUsers;

    /**
     * 风险提示
     */
    @SerializedName("riskPrompt")
    private int mRiskPrompt;

    /**
     * 同意类型
     */
    @SerializedName("applyTag")
    private int mApplyTag;

    /**
     * mApplyTag is a primitive int, so a message without applyTag reads as 0 here, not as missing.
     */
    public int getApplyTag() {
        return mApplyTag;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Returns the inviting account, which is null when the message left out groupInvitorInfo.
     */
    public AccountInfoEntity getGroupInvitorInfo() {
        return mGroupInvitorInfo;
    }

    /**
     * Lists come back as decoded; a list absent from the JSON stays null rather than empty, so
     * check before iterating.
     */
    public List<AccountInfoEntity> getGroupMemberInfo() {
        return mGroupMemberInfo;
    }

    public List<AccountInfoEntity> getNeedInviteeAgreeUsers() {
        return mNeedInviteeAgreeUsers;
    }

    public List<AccountInfoEntity> getRejectUsers() {
        return mRejectUsers;
    }

    /**
     * Like applyTag, riskPrompt is an int that reads 0 when the key is absent.
     */
    public int getRiskPrompt() {
        return mRiskPrompt;
    }

    /**
     * Setters are plain assignments with no validation.
     */
    public void setApplyTag(int applyTag) {
        this.mApplyTag = applyTag;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setGroupInvitorInfo(AccountInfoEntity groupInvitorInfo) {
        this.mGroupInvitorInfo = groupInvitorInfo;
    }

    public void setGroupMemberInfo(List<AccountInfoEntity> groupMemberInfo) {
        this.mGroupMemberInfo = groupMemberInfo;
    }

    public void setNeedInviteeAgreeUsers(List<AccountInfoEntity> needInviteeAgreeUsers) {
        this.mNeedInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    public void setRejectUsers(List<AccountInfoEntity> rejectUsers) {
        this.mRejectUsers = rejectUsers;
    }

    public void setRiskPrompt(int riskPrompt) {
        this.mRiskPrompt = riskPrompt;
    }
}
