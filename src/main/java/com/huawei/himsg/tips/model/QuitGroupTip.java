package com.huawei.himsg.tips.model;

/**
 * 群聊退出提示模型类
 */
public class QuitGroupTip extends GroupTip {
    /**
     * 群成员信息
     */
    private AccountInfo groupMemberInfo;

    /**
     * The member who left the group.
     */
    public AccountInfo getGroupMemberInfo() {
        return groupMemberInfo;
    }

    public void setGroupMemberInfo(AccountInfo groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
    }
}
