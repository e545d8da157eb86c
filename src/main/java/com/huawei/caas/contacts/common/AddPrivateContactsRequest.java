/*
 * Holds a request that adds private contacts: the inherited account and device fields plus a list.
 * The request passes validation only if the base checks succeed and RegexUtils.isListValid then
 * accepts the list with the limit of 500.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

import java.util.List;

/**
 * Add private contact list
 *
 */
public class AddPrivateContactsRequest extends BaseRequestEntity {
    private static final int MAXNUM = 500;

    /**
     * No list is created by default, so this stays null until setContactsList is called.
     */
    private List<PrivateContactAddedEntity> contactsList;

    public List<PrivateContactAddedEntity> getContactsList() {
        return contactsList;
    }

    @Override
    public boolean isValid() {
        return super.isValid() && RegexUtils.isListValid(contactsList, MAXNUM);
    }

    public void setContactsList(List<PrivateContactAddedEntity> contactsList) {
        this.contactsList = contactsList;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AddPrivateContactsRequest{");
        sb.append(super.toString());
        sb.append(", contactsList = ")
            .append(MoreStrings.toSafeString(contactsList == null ? null : contactsList.toString()));
        sb.append('}');
        return sb.toString();
    }
}
