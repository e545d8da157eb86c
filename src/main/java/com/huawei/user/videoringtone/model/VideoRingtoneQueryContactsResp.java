/*
 * Response wrapper holding the list of per-contact results. The list is stored and returned as
 * given, so it is null if it was never set.
 */
package com.huawei.user.videoringtone.model;

import java.util.List;

public class VideoRingtoneQueryContactsResp {
    private List<ContactsUserResp> contactsUserRspList;

    public List<ContactsUserResp> getContactsUserRspList() {
        return contactsUserRspList;
    }

    public void setContactsUserRspList(List<ContactsUserResp> contactsUserRspList) {
        this.contactsUserRspList = contactsUserRspList;
    }
}
