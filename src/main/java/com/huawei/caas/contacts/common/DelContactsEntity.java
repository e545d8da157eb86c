/*
 * A delete request carrying contact IDs appended one at a time, together with the inherited
 * account and device fields.
 */
package com.huawei.caas.contacts.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The entity to delete contacts
 *
 */
public class DelContactsEntity extends BaseRequestEntity {
    private static final String TAG = "DelContactsEntity";

    /**
     * Starts empty; addContactId accepts null or duplicate IDs without checking them.
     */
    private List<Long> contactIds = new ArrayList<>();

    public void addContactId(Long contactId) {
        contactIds.add(contactId);
    }

    public List<Long> getContactIds() {
        return contactIds;
    }

    @Override
    public boolean isValid() {
        // A null deviceType fails here with a warning log before the base RegexUtils checks run.
        if (deviceType == null) {
            Log.w(TAG, "Param (deviceType) validate fail null.");
            return false;
        }
        return super.isValid();
    }

    @Override
    public String toString() {
        return "DelContactsEntity{" + super.toString() + ", contactIds = " + contactIds.toString() + '}';
    }
}
