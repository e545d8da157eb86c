/*
 * Immutable event carrying a contact id and a subtitle; the one-argument constructor sets the
 * subtitle to an empty string rather than null.
 */
package com.huawei.hicontacts.meetime.hicontacts;

/**
 * HiContactSelectedStatusEvent.
 *
 */
public class HiContactSelectedStatusEvent {
    private final long contactId;
    private final String subTitle;

    public HiContactSelectedStatusEvent(long id) {
        this(id, "");
    }

    public HiContactSelectedStatusEvent(long id, String subTitle) {
        this.contactId = id;
        this.subTitle = subTitle;
    }

    public long getContactId() {
        return contactId;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
