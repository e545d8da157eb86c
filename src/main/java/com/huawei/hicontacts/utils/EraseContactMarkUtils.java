package com.huawei.hicontacts.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.huawei.contacts.standardlib.log.Log;

/**
 * How often the user contacted a contact (what ranks the frequent contacts), and erasing it when
 * the user asks to clear the contact's traces.
 */
public final class EraseContactMarkUtils {
    private static final String TAG = "EraseContactMarkUtils";

    private EraseContactMarkUtils() {
    }

    /**
     * The data rows of the contact that were used (called, messaged); the caller closes it. Null
     * when the contacts cannot be read.
     */
    public static Cursor getDataUsageState(Context context, long contactId) {
        if (context == null) {
            return null;
        }
        try {
            return context.getContentResolver().query(Data.CONTENT_URI, new String[] {Data._ID},
                    Data.CONTACT_ID + "=? AND " + Data.TIMES_USED + ">0",
                    new String[] {String.valueOf(contactId)}, null);
        } catch (RuntimeException e) {
            Log.warn(TAG, "getDataUsageState failed: " + e.getClass().getSimpleName());
            return null;
        }
    }

    /**
     * Sets the contact's contact counts back to none.
     */
    public static void eraseContactTimes(Context context, long contactId) {
        if (context == null) {
            return;
        }
        ContentValues values = new ContentValues(2);
        values.put(Contacts.TIMES_CONTACTED, 0);
        values.put(Contacts.LAST_TIME_CONTACTED, 0);
        try {
            context.getContentResolver().update(Contacts.CONTENT_URI, values, Contacts._ID + "=?",
                    new String[] {String.valueOf(contactId)});
        } catch (RuntimeException e) {
            Log.warn(TAG, "eraseContactTimes failed: " + e.getClass().getSimpleName());
        }
    }
}
