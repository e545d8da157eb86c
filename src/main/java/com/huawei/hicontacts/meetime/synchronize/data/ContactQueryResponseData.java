/*
 * Wraps the list of UploadContactDataInfo entries returned by a contact query; the list is null
 * until set and is stored by reference.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * 接口查询联系人，返回结果
 */
public class ContactQueryResponseData {
    private List<UploadContactDataInfo> contactsInfoList;

    public List<UploadContactDataInfo> getContactsInfoList() {
        return contactsInfoList;
    }

    public void setContactsInfoList(List<UploadContactDataInfo> contactsInfoList) {
        this.contactsInfoList = contactsInfoList;
    }
}
