/*
 * Extends BaseRequestData with the list of UploadContactDataInfo entries to upload, kept by
 * reference and null until set.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * 上传联系人请示
 */
public class ContactsUploadRequestData extends BaseRequestData {
    private List<UploadContactDataInfo> contactsInfoList;

    public List<UploadContactDataInfo> getContactsInfoList() {
        return contactsInfoList;
    }

    public void setContactsInfoList(List<UploadContactDataInfo> contactsInfoList) {
        this.contactsInfoList = contactsInfoList;
    }
}
