/*
 * Extends BaseRequestData with an index, a validateCode string and a list of UploadContactDataInfo
 * entries, each set independently through its setter.
 */
package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * contact sync request data
 */
public class ContactSyncRequestData extends BaseRequestData {
    /**
     * The int index together with validateCode has the same shape as
     * ContactQueryCodeResultData.ContactsCode.
     */
    private int index;
    private String validateCode;

    private List<UploadContactDataInfo> contactsInfoList;

    public List<UploadContactDataInfo> getContactsInfoList() {
        return contactsInfoList;
    }

    public int getIndex() {
        return index;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setContactsInfoList(
            List<UploadContactDataInfo> contactsInfoList) {
        this.contactsInfoList = contactsInfoList;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
