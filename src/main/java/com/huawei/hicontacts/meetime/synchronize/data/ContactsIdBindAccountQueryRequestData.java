package com.huawei.hicontacts.meetime.synchronize.data;

import java.util.List;

/**
 * Body of the contact id to account binding query: the common account and device fields and the
 * contact ids asked for (null asks for every binding of the account).
 */
public class ContactsIdBindAccountQueryRequestData extends BaseRequestData {
    private List<ContactIdItem> contactIdList;

    public void setContactIdList(List<ContactIdItem> contactIdList) {
        this.contactIdList = contactIdList;
    }
}
