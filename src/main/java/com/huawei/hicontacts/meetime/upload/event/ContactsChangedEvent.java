/*
 * Marker event with no fields; only its type carries meaning.
 */
package com.huawei.hicontacts.meetime.upload.event;

public class ContactsChangedEvent {
    public ContactsChangedEvent() {}
}
