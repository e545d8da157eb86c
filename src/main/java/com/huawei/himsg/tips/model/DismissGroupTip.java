/*
 * Dismissal tip that adds to GroupTip only the group manager's account, held as one settable
 * AccountInfo.
 */
package com.huawei.himsg.tips.model;

/**
 * 解散群提示模型类
 */
public class DismissGroupTip extends GroupTip {
    /**
     * 群管理者信息
     */
    private AccountInfo groupManagerInfo;

    public AccountInfo getGroupManagerInfo() {
        return groupManagerInfo;
    }

    public void setGroupManagerInfo(AccountInfo groupManagerInfo) {
        this.groupManagerInfo = groupManagerInfo;
    }
}
