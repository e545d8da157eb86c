/*
 * Holds a request with the inherited account and device fields and a list of contacts, and
 * tightens validation so that a missing device type fails before the base checks run.
 */
package com.huawei.caas.contacts.common;

import android.util.Log;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * add contacts entity
 *
 */
public class AddContactsEntity extends BaseRequestEntity {
    private static final String TAG = "AddContactsEntity";

    private List<ContactEntity> contactsList = new ArrayList<>();

    public void addContactsList(ContactEntity contact) {
        this.contactsList.add(contact);
    }

    public List<ContactEntity> getContactsList() {
        return this.contactsList;
    }

    @Override
    public boolean isValid() {
        // A null deviceType is rejected here with a warning log, so the base RegexUtils checks
        // only ever see a non-null value.
        if (deviceType == null) {
            Log.w(TAG, "Param (deviceType) validate fail null.");
            return false;
        }
        return super.isValid();
    }

    @Override
    public String toString() {
        return "AddContactsEntity{" + super.toString() + ", contactsList = "
            + MoreStrings.toSafeString(contactsList.toString()) + '}';
    }
}
