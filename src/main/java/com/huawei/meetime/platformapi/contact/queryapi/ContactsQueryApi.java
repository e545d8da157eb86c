/*
 * Declares a contacts query contract whose implementation comes from PlatformApiFactory under the
 * "ContactsQuery" module name.
 */
package com.huawei.meetime.platformapi.contact.queryapi;

import com.huawei.meetime.platformapi.PlatformApiFactory;

import java.util.Set;

/**
 *
 * ContactsQueryApi
 */
public interface ContactsQueryApi {
    /**
     * module name
     */
    String MODULE_NAME = "ContactsQuery";

    /**
     * Looks up the implementation by pairing MODULE_NAME with this interface type.
     */
    static ContactsQueryApi create() {
        return PlatformApiFactory.create(MODULE_NAME, ContactsQueryApi.class);
    }

    /**
     * getSupportAtomicShareContacts
     *
     * @return return supported Atomic Share Contacts
     */
    Set<String> getSupportAtomicShareContacts();
}
