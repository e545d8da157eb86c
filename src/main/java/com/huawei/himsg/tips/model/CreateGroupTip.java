/*
 * Holds a group-creation style tip. It adds to GroupTip the manager account, the member, invalid,
 * rejected and pending-invitee account lists, and an invite type. TipsDatabaseHelper serializes
 * instances to JSON to store them.
 */
package com.huawei.himsg.tips.model;

import java.util.List;

/**
 * 创建群提示模型类
 */
public class CreateGroupTip extends GroupTip {
    /**
     * 创建群通知中的无效群人员
     */
    private List<AccountInfo> invalidUsers;

    /**
     * 创建群邀请类型
     */
    private int inviteType;

    /**
     * 创建群通知中待邀请群人员
     */
    private List<AccountInfo> needInviteeAgreeUsers;

    /**
     * 创建群通知中拒绝的群人员
     */
    private List<AccountInfo> rejectUsers;

    /**
     * 群管理者信息
     */
    private AccountInfo groupManagerInfo;

    /**
     * 群成员信息
     */
    private List<AccountInfo> groupMemberInfo;

    /**
     * In the invalid-user tips built by TipsDatabaseHelper, this holds the current user.
     */
    public AccountInfo getGroupManagerInfo() {
        return groupManagerInfo;
    }

    /**
     * For GRP_USER_INVALID tips this list carries the invalid users; getInvalidUsers stays null
     * there.
     */
    public List<AccountInfo> getGroupMemberInfo() {
        return groupMemberInfo;
    }

    public List<AccountInfo> getInvalidUsers() {
        return invalidUsers;
    }

    /**
     * A plain int with no range check; it is 0 when never set.
     */
    public int getInviteType() {
        return inviteType;
    }

    public List<AccountInfo> getNeedInviteeAgreeUsers() {
        return needInviteeAgreeUsers;
    }

    public List<AccountInfo> getRejectUsers() {
        return rejectUsers;
    }

    public void setGroupManagerInfo(AccountInfo groupManagerInfo) {
        this.groupManagerInfo = groupManagerInfo;
    }

    /**
     * Stores the caller's list reference as given, with no copy or null check.
     */
    public void setGroupMemberInfo(List<AccountInfo> groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public void setInvalidUsers(List<AccountInfo> invalidUsers) {
        this.invalidUsers = invalidUsers;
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
}
