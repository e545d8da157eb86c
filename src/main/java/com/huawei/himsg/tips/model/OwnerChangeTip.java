package com.huawei.himsg.tips.model;

/**
 * 群主变更提示模型类
 */
public class OwnerChangeTip extends GroupTip {
    /**
     * 旧群主信息
     */
    private AccountInfo oldGroupManagerInfo;

    /**
     * 新群主信息
     */
    private AccountInfo newGroupManagerInfo;

    /**
     * Old and new owner are both kept so the notice can name each side of the transfer.
     */
    public AccountInfo getNewGroupManagerInfo() {
        return newGroupManagerInfo;
    }

    public AccountInfo getOldGroupManagerInfo() {
        return oldGroupManagerInfo;
    }

    public void setNewGroupManagerInfo(AccountInfo newGroupManagerInfo) {
        this.newGroupManagerInfo = newGroupManagerInfo;
    }

    public void setOldGroupManagerInfo(AccountInfo oldGroupManagerInfo) {
        this.oldGroupManagerInfo = oldGroupManagerInfo;
    }
}
