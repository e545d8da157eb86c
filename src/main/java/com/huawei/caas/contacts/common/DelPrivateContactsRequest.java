/*
 * Holds a request that deletes private contacts: the inherited account and device fields plus a
 * list. The list is checked by RegexUtils.isListValid with a limit of 500, but only after the base
 * checks pass.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

/**
 * Delete private contact list
 *
 */
public class DelPrivateContactsRequest extends BaseRequestEntity {
    private static final int MAXNUM = 500;

    /**
     * Null until setContactsList is called; toString handles this by passing null to
     * MoreStrings.toSafeString instead of calling toString on the list.
     */
    private List<PrivateContactDeletedEntity> contactsList;

    public List<PrivateContactDeletedEntity> getContactsList() {
        return contactsList;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && RegexUtils.isListValid(contactsList, MAXNUM);
    }

    public void setContactsList(List<PrivateContactDeletedEntity> contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DelPrivateContactsRequest{");
        sb.append(super.toString());
        sb.append(", contactsList = ")
            .append(MoreStrings.toSafeString(contactsList == null ? null : contactsList.toString()));
        sb.append('}');
        return sb.toString();
    }
}
