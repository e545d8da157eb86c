/*
 * Holds a group invitation notice mapped to JSON by Gson's @SerializedName. It covers the group
 * and its type, the inviter and the member list, and the accounts that are invalid, need the
 * invitee's consent or rejected the invitation. It also carries a risk prompt, a reason and a
 * time. The reason and time accessors keep the m in their names, as in getmInviteReason and
 * setmInviteTime.
 */
package com.huawei.caas.messages.aidl.msn.common;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * 通知邀请协议
 *
 */
public class NotifyInviteGroupEntity {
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
     * 群成员
     */
    @SerializedName("groupMemberInfo")
    private List<AccountInfoEntity> mGroupMemberInfos;

    /**
     * 群类型
     */
    @SerializedName("groupType")
    private int mGroupType;

    /**
     * 无效用户号
     */
    @SerializedName("invalidUsers")
    private List<AccountInfoEntity> mInvalidUsers;

    /**
     * 邀请类型
     */
    @SerializedName("inviteType")
    private String mInviteType;

    /**
     * 邀请人信息
     */
    @SerializedName("groupInvitorInfo")
    private AccountInfoEntity mGroupInvitorInfo;

    /**
     * 需要被邀请人同意的群成员
     */
    @SerializedName("needInviteeAgreeUsers")
    private List<AccountInfoEntity> mNeedInviteeAgreeUsers;

    /**
     * 拒绝邀请的群成员
     */
    @SerializedName("rejectUsers")
    private List<AccountInfoEntity> mRejectUsers;

    /**
     * 风险提示
     */
    @SerializedName("riskPrompt")
    private String mRiskPrompt;

    /**
     * 邀请理由
     */
    @SerializedName("inviteReason")
    private String mInviteReason;

    /**
     * 邀请时间
     */
    @SerializedName("inviteTime")
    private Long mInviteTime;

    /**
     * 获取事件类型
     *
     * @return 事件类型
     */
    public String getEventType() {
        return mEventType;
    }

    /**
     * 获取群ID
     *
     * @return 群ID
     */
    public String getGroupId() {
        return mGroupId;
    }

    /**
     * 获取邀请人信息
     *
     * @return 邀请人信息
     */
    public AccountInfoEntity getGroupInvitorInfo() {
        return mGroupInvitorInfo;
    }

    /**
     * 获取群成员信息
     *
     * @return 群成员信息
     */
    public List<AccountInfoEntity> getGroupMemberInfo() {
        // Returns the stored list itself, so changes made through it show in this entity.
        return mGroupMemberInfos;
    }

    /**
     * 获取群类型
     *
     * @return 群类型
     */
    public int getGroupType() {
        // Primitive int, so an absent groupType reads as 0.
        return mGroupType;
    }

    /**
     * 获取无效用户号信息
     *
     * @return 无效用户号信息
     */
    public List<AccountInfoEntity> getInvalidUsers() {
        // This and the other list getters return null when the key was absent.
        return mInvalidUsers;
    }

    /**
     * 获取邀请类型
     *
     * @return 邀请类型
     */
    public String getInviteType() {
        return mInviteType;
    }

    /**
     * 获取需要被邀请人同意的群成员信息
     *
     * @return 需要被邀请人同意的群成员信息
     */
    public List<AccountInfoEntity> getNeedInviteeAgreeUsers() {
        return mNeedInviteeAgreeUsers;
    }

    /**
     * 获取拒绝邀请的群成员信息
     *
     * @return 拒绝邀请的群成员信息
     */
    public List<AccountInfoEntity> getRejectUsers() {
        return mRejectUsers;
    }

    /**
     * riskPrompt is held as a String here, while NotifyAddGroupEntity holds the same key as an
     * int.
     */
    public String getRiskPrompt() {
        return mRiskPrompt;
    }

    /**
     * Returns the invitation reason text, or null if it was absent.
     */
    public String getmInviteReason() {
        return mInviteReason;
    }

    /**
     * mInviteTime is a boxed Long, so it is null when inviteTime is absent. Assigning the result
     * to a long would then throw NullPointerException.
     */
    public Long getmInviteTime() {
        return mInviteTime;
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

    public void setGroupMemberInfo(List<AccountInfoEntity> groupMemberInfos) {
        this.mGroupMemberInfos = groupMemberInfos;
    }

    public void setGroupType(int groupType) {
        this.mGroupType = groupType;
    }

    public void setInvalidUsers(List<AccountInfoEntity> invalidUsers) {
        this.mInvalidUsers = invalidUsers;
    }

    public void setInviteType(String inviteType) {
        this.mInviteType = inviteType;
    }

    public void setNeedInviteeAgreeUsers(List<AccountInfoEntity> needInviteeAgreeUsers) {
        this.mNeedInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    public void setRejectUsers(List<AccountInfoEntity> rejectUsers) {
        this.mRejectUsers = rejectUsers;
    }

    public void setRiskPrompt(String riskPrompt) {
        this.mRiskPrompt = riskPrompt;
    }

    public void setmInviteReason(String inviteReason) {
        this.mInviteReason = inviteReason;
    }

    /**
     * Accepts null, which clears the stored time.
     */
    public void setmInviteTime(Long inviteTime) {
        this.mInviteTime = inviteTime;
    }
}
