package com.huawei.hicontacts.detail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.model.Contact;
import com.huawei.hicontacts.utils.BlacklistCommonUtils;

import java.util.List;

/**
 * Actions of the contact detail screen: blocking or unblocking its numbers, sharing the contact,
 * and checks of its entries.
 */
public final class ContactDetailHelper {
    private static final String TAG = "ContactDetailHelper";
    private static final String VCARD_TYPE = "text/x-vcard";

    private ContactDetailHelper() {
    }

    /**
     * Blocks the numbers for the "block" menu title, unblocks them for the "unblock" one.
     */
    public static void handleBlackListMenuAction(CharSequence title, Activity activity, List<String> numbers,
            String name) {
        if (activity == null || title == null || numbers == null) {
            return;
        }
        int command;
        if (TextUtils.equals(title, activity.getString(R.string.hicontact_contact_detail_shield))) {
            command = BlacklistCommonUtils.ADD_TO_BLACKLIST;
        } else if (TextUtils.equals(title, activity.getString(R.string.hicontact_contact_detail_unshield))) {
            command = BlacklistCommonUtils.REMOVE_FROM_BLACKLIST;
        } else {
            return;
        }
        for (String number : numbers) {
            BlacklistCommonUtils.handleNumberBlockList(activity, number, name, command);
        }
    }

    /**
     * Whether the contact joins several raw contacts (linked contacts).
     */
    public static boolean isContactJoined(Contact contact) {
        return contact != null && contact.getRawContacts() != null && contact.getRawContacts().size() > 1;
    }

    /**
     * Whether an entry of the same kind and value is already in the list.
     */
    public static boolean isEntryAlreadyExisted(List<ContactDetailEntry.DetailViewEntry> entries,
            ContactDetailEntry.DetailViewEntry entry) {
        if (entries == null || entry == null) {
            return false;
        }
        for (ContactDetailEntry.DetailViewEntry existing : entries) {
            if (existing != null && TextUtils.equals(existing.data, entry.data)
                    && TextUtils.equals(existing.kind, entry.kind)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares the contact as a vCard.
     */
    public static void shareContact(Contact contact, Activity activity) {
        if (contact == null || activity == null || TextUtils.isEmpty(contact.getLookupKey())) {
            return;
        }
        Uri uri = Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI, contact.getLookupKey());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VCARD_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.contact_detail_share)));
        } catch (ActivityNotFoundException e) {
            Log.warn(TAG, "shareContact: no app takes the contact");
        }
    }
}
