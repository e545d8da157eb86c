/*
 * Request to modify a private contact's nickname and phone number, wrapping one
 * PrivateContactModifiedEntity on top of BaseRequestEntity.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;

/**
 * Modify private contact request.
 *
 * @see PrivateContactModifiedEntity
 */
public class ModifyPrivateContactRequest extends BaseRequestEntity {
    /**
     * Modified nickname and phone Number.
     */
    private PrivateContactModifiedEntity contacts;

    public PrivateContactModifiedEntity getContacts() {
        return contacts;
    }

    @Override
    public boolean isValid() {
        // The null check has to come first so contacts.isValid is never called on null; after it,
        // both the inherited checks and the contact's own checks must pass, and && skips
        // contacts.isValid when super.isValid is already false.
        if (contacts == null) {
            HwLogUtil.e("ModifyPrivateContactRequest", "Param (contacts) validate fail.");
            return false;
        }
        return super.isValid() && contacts.isValid();
    }

    public void setContacts(PrivateContactModifiedEntity contacts) {
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        // An unset contacts is passed to toSafeString as null instead of having toString called on
        // it.
        return new StringBuilder("ModifyPrivateContactRequest{")
                .append(super.toString())
                .append(", contacts = ")
                .append(MoreStrings.toSafeString(contacts == null ? null : contacts.toString()))
                .append('}')
                .toString();
    }
}
