/*
 * Member-removal tip. It holds the removed members as a list and the operator who removed them as
 * a single account.
 */
package com.huawei.himsg.tips.model;

import java.util.List;

/**
 * 群除人员模型类
 */
public class GroupMemberRemovedTip extends GroupTip {
    /**
     * 被移出的群成员信息
     */
    private List<AccountInfo> groupMemberInfo;

    /**
     * 操作人员信息
     */
    private AccountInfo operatorInfo;

    public List<AccountInfo> getGroupMemberInfo() {
        return groupMemberInfo;
    }

    public AccountInfo getOperatorInfo() {
        return operatorInfo;
    }

    /**
     * Stores the given list directly, with no copy or null check.
     */
    public void setGroupMemberInfo(List<AccountInfo> groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }

    public void setOperatorInfo(AccountInfo operatorInfo) {
        this.operatorInfo = operatorInfo;
    }
}
