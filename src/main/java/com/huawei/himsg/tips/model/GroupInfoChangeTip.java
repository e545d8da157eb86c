/*
 * Tip for changed group information. It pairs a list of changed GroupInfo entries with a single
 * member account, both kept as plain settable fields.
 */
package com.huawei.himsg.tips.model;

import java.util.List;

/**
 * 群信息变更提示模型类
 */
public class GroupInfoChangeTip extends GroupTip {
    /**
     * 变更群信息
     */
    private List<GroupInfo> groupInfoField;

    /**
     * 群成员信息
     */
    private AccountInfo groupMemberInfo;

    public List<GroupInfo> getGroupInfoField() {
        return groupInfoField;
    }

    public AccountInfo getGroupMemberInfo() {
        return groupMemberInfo;
    }

    /**
     * Keeps the given list reference as is; null is accepted.
     */
    public void setGroupInfoField(List<GroupInfo> groupInfoField) {
        this.groupInfoField = groupInfoField;
    }

    public void setGroupMemberInfo(AccountInfo groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }
}
