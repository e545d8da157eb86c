/*
 * Invitation tip. It carries the inviter and the invited members, split into joined, rejected,
 * invalid and awaiting-agreement lists. It also holds a reason, a type, a time, a confirmed flag
 * and a risk prompt. The INVITE_TYPE constants are strings while the inviteType field is an int,
 * so comparing them needs a conversion; for example, Integer.parseInt(INVITE_TYPE_INVITEE_CONFIRM)
 * gives 2.
 */
package com.huawei.himsg.tips.model;

import java.util.List;

/**
 * 群聊邀请提示模型类
 */
public class InviteGroupTip extends GroupTip {
    public static final String INVITE_TYPE_DEFAULT = "0";

    public static final String INVITE_TYPE_OWNER_CONFIRM = "1";
    /**
     * 待被邀请人确认
     */
    public static final String INVITE_TYPE_INVITEE_CONFIRM = "2";

    /**
     * The mode values run as strings from "0" to "3"; this one is "3".
     */
    public static final String INVITE_TYPE_WAITE_FOR_JOIN = "3";

    /**
     * 邀请原因
     */
    private String inviteReason;

    /**
     * 邀请方式
     */
    private int inviteType;

    /**
     * 群邀请人信息
     */
    private AccountInfo groupInvitorInfo;

    /**
     * 群成员信息
     */
    private List<AccountInfo> groupMemberInfo;

    /**
     * 加群申请是否已被确认
     */
    private boolean isInviteConfirmed;

    /**
     * 风险提示
     */
    private int riskPrompt;

    /**
     * 拒绝的群成员信息
     */
    private List<AccountInfo> rejectUsers;

    /**
     * 无效的群成员信息
     */
    private List<AccountInfo> invalidUsers;

    /**
     * 待被邀请人同意的群成员
     */
    private List<AccountInfo> needInviteeAgreeUsers;

    /**
     * 邀请时间戳
     */
    private long inviteTime;

    public String getInviteReason() {
        return inviteReason;
    }

    /**
     * A long that is 0 when never set; no unit is enforced here.
     */
    public long getInviteTime() {
        return inviteTime;
    }

    public AccountInfo getGroupInvitorInfo() {
        return groupInvitorInfo;
    }

    /**
     * Joined members, kept apart from the rejected, invalid and awaiting-agreement lists.
     */
    public List<AccountInfo> getGroupMemberInfo() {
        return groupMemberInfo;
    }

    public List<AccountInfo> getInvalidUsers() {
        return invalidUsers;
    }

    public int getInviteType() {
        return inviteType;
    }

    public List<AccountInfo> getNeedInviteeAgreeUsers() {
        return needInviteeAgreeUsers;
    }

    public List<AccountInfo> getRejectUsers() {
        return rejectUsers;
    }

    public int getRiskPrompt() {
        return riskPrompt;
    }

    /**
     * Stays false until setInviteConfirmed(true) is called.
     */
    public boolean isInviteConfirmed() {
        return isInviteConfirmed;
    }

    public void setGroupInvitorInfo(AccountInfo groupInvitorInfo) {
        this.groupInvitorInfo = groupInvitorInfo;
    }

    public void setGroupMemberInfo(List<AccountInfo> groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public void setInvalidUsers(List<AccountInfo> invalidUsers) {
        this.invalidUsers = invalidUsers;
    }

    public void setInviteConfirmed(boolean inviteConfirmed) {
        isInviteConfirmed = inviteConfirmed;
    }

    public void setInviteReason(String inviteReason) {
        this.inviteReason = inviteReason;
    }

    public void setInviteTime(long inviteTime) {
        this.inviteTime = inviteTime;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setNeedInviteeAgreeUsers(List<AccountInfo> needInviteeAgreeUsers) {
        this.needInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    public void setRejectUsers(List<AccountInfo> rejectUsers) {
        this.rejectUsers = rejectUsers;
    }

    /**
     * Any int is stored unchecked.
     */
    public void setRiskPrompt(int riskPrompt) {
        this.riskPrompt = riskPrompt;
    }
}
