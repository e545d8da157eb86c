/*
 * Decides whether a contact id belongs to the enterprise profile. On Lollipop-compatible builds
 * the platform ContactsContract check decides.
 */
package com.huawei.hicallmanager.compat;

import android.provider.ContactsContract;

public class ContactsCompat {
    private static final long ENTERPRISE_CONTACT_ID_BASE = 1000000000;

    private ContactsCompat() {
    }

    public static boolean isEnterpriseContactId(long contactId) {
        if (CompatUtils.isLollipopCompatible()) {
            return ContactsContract.Contacts.isEnterpriseContactId(contactId);
        }
        // Upper bound is Long.MAX_VALUE - Integer.MAX_VALUE
        return contactId >= ENTERPRISE_CONTACT_ID_BASE && contactId < 9223372034707292160L;
    }
}
