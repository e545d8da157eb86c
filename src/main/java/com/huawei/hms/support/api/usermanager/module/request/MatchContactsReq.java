/*
 * Carries a list of Contact entries as the single packed field of a request.
 */
package com.huawei.hms.support.api.usermanager.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;
import com.huawei.hms.support.api.usermanager.module.entity.Contact;
import java.util.List;

/**
 * An IM request.
 */
public class MatchContactsReq extends ImKitBaseReq {
    /**
     * JsonUtil writes this list as a JSON array and leaves it out when it is null. On reading, it
     * builds each element as the List<Contact> type argument says.
     */
    @Packed
    private List<Contact> contactsList;

    public MatchContactsReq() {
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the request.
     */
    public MatchContactsReq(List<Contact> contactsList) {
        this.contactsList = contactsList;
    }

    public List<Contact> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<Contact> contactsList) {
        this.contactsList = contactsList;
    }
}
