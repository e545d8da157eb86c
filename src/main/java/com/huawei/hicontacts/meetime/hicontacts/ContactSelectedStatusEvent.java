/*
 * Immutable event that carries a contact ID and a subtitle for a selection status change; the
 * one-argument constructor uses an empty subtitle.
 */
package com.huawei.hicontacts.meetime.hicontacts;

/**
 * 批量工具选中状态事件。
 */
public class ContactSelectedStatusEvent {
    private final String subTitle;
    private final long contactId;

    public ContactSelectedStatusEvent(long contactId) {
        this(contactId, "");
    }

    public ContactSelectedStatusEvent(long contactId, String subTitle) {
        this.contactId = contactId;
        this.subTitle = subTitle;
    }

    public long getContactId() {
        return contactId;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
