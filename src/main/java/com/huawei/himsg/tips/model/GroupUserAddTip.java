/*
 * Tip for members added to a group. It records who invited them, who joined, who still has to
 * agree and who rejected. It also carries an apply tag for the pending state and a risk-prompt
 * value. The two public constants name the expected apply tag values.
 */
package com.huawei.himsg.tips.model;

import java.util.List;

/**
 * 邀请进群提示信息
 */
public class GroupUserAddTip extends GroupTip {
    /**
     * 拉群申请标识，3-等待群主同意；5-等待被邀请人同意
     */
    private int applyTag;

    /**
     * 待确认人信息
     */
    private List<AccountInfo> needInviteeAgreeUsers;

    /**
     * 拒绝人员信息
     */
    private List<AccountInfo> rejectUsers;

    /**
     * 群邀请人信息
     */
    private AccountInfo groupInvitorInfo;

    /**
     * 风险提示
     */
    private int riskPrompt;

    /**
     * 成功邀请人信息
     */
    private List<AccountInfo> groupMemberInfo;

    /**
     * 待群主确认中
     */
    public static final int APPLY_TAG_OWNER_CONFIRM = 3;
    /**
     * 待被邀请人确认中
     */
    public static final int APPLY_TAG_INVITEE_CONFIRM = 5;

    /**
     * Expected values are APPLY_TAG_OWNER_CONFIRM (3) or APPLY_TAG_INVITEE_CONFIRM (5). It is 0
     * when never set, and other values are not rejected.
     */
    public int getApplyTag() {
        return applyTag;
    }

    public AccountInfo getGroupInvitorInfo() {
        return groupInvitorInfo;
    }

    /**
     * Members already added, kept apart from the pending list and the rejected list.
     */
    public List<AccountInfo> getGroupMemberInfo() {
        return groupMemberInfo;
    }

    public List<AccountInfo> getNeedInviteeAgreeUsers() {
        return needInviteeAgreeUsers;
    }

    public List<AccountInfo> getRejectUsers() {
        return rejectUsers;
    }

    /**
     * A raw int; the setter accepts any value, and 0 means never set.
     */
    public int getRiskPrompt() {
        return riskPrompt;
    }

    public void setApplyTag(int applyTag) {
        this.applyTag = applyTag;
    }

    public void setGroupInvitorInfo(AccountInfo groupInvitorInfo) {
        this.groupInvitorInfo = groupInvitorInfo;
    }

    public void setGroupMemberInfo(List<AccountInfo> groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public void setNeedInviteeAgreeUsers(List<AccountInfo> needInviteeAgreeUsers) {
        this.needInviteeAgreeUsers = needInviteeAgreeUsers;
    }

    public void setRejectUsers(List<AccountInfo> rejectUsers) {
        this.rejectUsers = rejectUsers;
    }

    public void setRiskPrompt(int riskPrompt) {
        this.riskPrompt = riskPrompt;
    }
}
