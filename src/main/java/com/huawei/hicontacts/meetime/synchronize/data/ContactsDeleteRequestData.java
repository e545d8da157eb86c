/*
 * Extends BaseRequestData with the list of ContactDeleteData entries to delete. The setter keeps
 * the caller's list by reference.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * 接口上传联系人增量删除请求
 */
public class ContactsDeleteRequestData extends BaseRequestData {
    private List<ContactDeleteData> contactsInfoList;

    public List<ContactDeleteData> getContactsInfoList() {
        return contactsInfoList;
    }

    public void setContactsInfoList(List<ContactDeleteData> contactsInfoList) {
        this.contactsInfoList = contactsInfoList;
    }
}
