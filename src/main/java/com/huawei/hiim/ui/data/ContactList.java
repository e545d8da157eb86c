package com.huawei.hiim.ui.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipients of a conversation.
 */
public class ContactList extends ArrayList<Contact> {
    private static final long serialVersionUID = 1L;

    /**
     * The contacts of recipient ids, as a conversation stores them.
     *
     * @param recipientIds ids separated by spaces
     * @param allowQuery whether the recipient cache may be filled from the provider
     * @return the contacts found
     */
    public static ContactList getByIds(String recipientIds, boolean allowQuery) {
        return RecipientIdCache.getContacts(recipientIds, allowQuery);
    }

    /**
     * The contacts of phone numbers.
     *
     * @param numbers the numbers
     * @param canBlock whether a lookup may block
     * @return the contacts found
     */
    public static ContactList getByNumbers(List<String> numbers, boolean canBlock) {
        ContactList list = new ContactList();
        if (numbers == null) {
            return list;
        }
        for (String number : numbers) {
            if (TextUtils.isEmpty(number)) {
                continue;
            }
            Contact contact = Contact.get(number, canBlock);
            if (contact != null) {
                list.add(contact);
            }
        }
        return list;
    }

    /**
     * The recipients as one line.
     *
     * @param separator put between two recipients
     * @param isSkipEmpty whether recipients without a number are left out
     * @return the line
     */
    public String formatNames(String separator, boolean isSkipEmpty) {
        List<String> names = new ArrayList<>();
        for (Contact contact : this) {
            String number = contact != null ? contact.getNumber() : null;
            if (!isSkipEmpty || !TextUtils.isEmpty(number)) {
                names.add(number == null ? "" : number);
            }
        }
        return TextUtils.join(separator, names);
    }
}
