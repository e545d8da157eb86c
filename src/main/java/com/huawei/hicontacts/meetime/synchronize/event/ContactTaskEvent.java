/*
 * Mutable event that describes a contact upload task with four settings: whether the old-scheme
 * switch is operated, whether the name-sync switch is meant, whether the upload is full, and a
 * priority. Each field has a plain getter and setter, and until a setter is called the booleans
 * stay false and the priority stays null.
 */
package com.huawei.hicontacts.meetime.synchronize.event;

import com.huawei.hicontacts.meetime.synchronize.common.ContactTaskPriority;

/**
 * 联系人上传任务事件
 */
public class ContactTaskEvent {

    /**
     * 是否操作旧方案开关
     */
    private boolean isOperaOldSchemeSwitch;

    /**
     * 是否是同步姓名的开关
     */
    private boolean isSyncName;

    /**
     * 是否是全量上传
     */
    private boolean isFullUpload;

    /**
     * 联系人触发上传重要程度
     */
    private ContactTaskPriority contactTaskPriority;

    public ContactTaskPriority getContactTaskPriority() {
        return contactTaskPriority;
    }

    public boolean isFullUpload() {
        return isFullUpload;
    }

    public boolean isOperaOldSchemeSwitch() {
        return isOperaOldSchemeSwitch;
    }

    public boolean isSyncName() {
        return isSyncName;
    }

    public void setContactTaskPriority(ContactTaskPriority contactTaskPriority) {
        this.contactTaskPriority = contactTaskPriority;
    }

    public void setFullUpload(boolean fullUpload) {
        isFullUpload = fullUpload;
    }

    public void setOperaOldSchemeSwitch(boolean operaOldSchemeSwitch) {
        isOperaOldSchemeSwitch = operaOldSchemeSwitch;
    }

    public void setSyncName(boolean syncName) {
        isSyncName = syncName;
    }
}
