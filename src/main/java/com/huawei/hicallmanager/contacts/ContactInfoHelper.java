/*
 * Builds phone-lookup URIs for a number and gathers the ids of remote contact directories.
 * getContactInfoLookupUri normalizes the number, trims it to its last seven characters and
 * percent-encodes it, keeping a leading plus and any '#'. It then adds query parameters for SIP,
 * the raw number, a notes flag when CallUtils.isHwPhone is true, and an optional directory.
 * getDirectoryIds queries the directory table, and addDirectoryIdsFromCursor walks the cursor,
 * keeps remote ids and closes it.
 */
package com.huawei.hicallmanager.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.google.common.primitives.Longs;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.PhoneNumberHelper;
import com.huawei.hicallmanager.compat.CompatUtils;
import com.huawei.hicallmanager.compat.DirectoryCompat;

import java.util.ArrayList;

public class ContactInfoHelper {
    private static final String TAG = "ContactInfoHelper";
    private static final String INCLUDE_PHONE_NOTE = "INCLUDE_PHONE_NOTE";
    private static final String COLUMNS_PHONE_NOTES = "notes";
    private static final int MIN_LENGTH = 7;
    private static final String[] DIRECTORY_PROJECTION = new String[]{"_id"};

    private ContactInfoHelper() {
    }

    public static Uri getContactInfoLookupUri(String number) {
        // -1 means no directory, so no directory parameter is appended.
        return getContactInfoLookupUri(number, -1);
    }

    public static Uri getContactInfoLookupUri(String number, long directoryId) {
        String number2;
        Uri cfscontenturi = ContactsContract.PhoneLookup.ENTERPRISE_CONTENT_FILTER_URI;
        if (CompatUtils.FLAG_N_FEATURE) {
            number2 = number;
        } else if (directoryId == -1) {
            number2 = Uri.encode(number);
        } else {
            number2 = number;
            cfscontenturi = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        }
        // normalizeNumber strips separators. For example, "+1 650-555-1234" becomes
        // "+16505551234", which has 12 characters, and the next step cuts it to "5551234".
        String newNumber = PhoneNumberUtils.normalizeNumber(number2);
        int numberLength = newNumber == null ? 0 : newNumber.length();
        // Keep only the last MIN_LENGTH digits for the lookup path
        if (numberLength > MIN_LENGTH) {
            newNumber = newNumber.substring(numberLength - 7);
        }
        // The plus is removed before encoding so Uri.encode does not turn it into %2B, then put
        // back. This happens only when the trimmed text is two to seven characters long and starts
        // with '+', such as "+12345".
        boolean hasPlus = false;
        if (newNumber != null) {
            if (newNumber.length() > 1 && newNumber.charAt(0) == '+') {
                newNumber = newNumber.substring(1);
                hasPlus = true;
            }
            newNumber = Uri.encode(newNumber, "#");
            if (hasPlus) {
                newNumber = "+" + newNumber;
            }
        }
        // The sip flag is computed from the original number, not the trimmed one, and PHONE_NUMBER
        // carries the untouched input.
        Uri.Builder uriBuilder = cfscontenturi.buildUpon().appendPath(newNumber)
                .appendQueryParameter("sip", String.valueOf(PhoneNumberHelper.isUriNumber(number)))
                .appendQueryParameter("PHONE_NUMBER", number);
        if (CallUtils.isHwPhone()) {
            uriBuilder.appendQueryParameter("INCLUDE_PHONE_NOTE", "notes");
        }
        if (directoryId != -1) {
            uriBuilder.appendQueryParameter("directory", String.valueOf(directoryId));
        }
        return uriBuilder.build();
    }

    /**
     * Consumes and closes the cursor, logging progress every 200 rows. A null cursor leaves ids
     * unchanged.
     */
    private static void addDirectoryIdsFromCursor(Cursor cursor, ArrayList<Long> ids) {
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex("_id");
            int count = 0;
            while (cursor.moveToNext()) {
                count++;
                if (count % 200 == 0) {
                    Log.info(TAG, "addDirectoryIdsFromCursor -> while cycling count: " + count);
                }
                long id = cursor.getLong(idColumn);
                // Only remote directory ids are kept, and local ones are dropped.
                if (DirectoryCompat.isRemoteDirectoryId(id)) {
                    ids.add(Long.valueOf(id));
                }
            }
            cursor.close();
        }
    }

    /**
     * Returns an empty array for a null context, or when the query throws or returns null, since
     * the cursor then stays null.
     */
    public static long[] getDirectoryIds(Context context) {
        ArrayList<Long> ids = new ArrayList<>();
        if (context == null) {
            return Longs.toArray(ids);
        }
        Uri directoryUri;
        Cursor cursor = null;
        if (CompatUtils.FLAG_N_FEATURE) {
            directoryUri = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "directories_enterprise");
        } else {
            directoryUri = ContactsContract.Directory.CONTENT_URI;
        }
        ContentResolver resolver = context.getContentResolver();
        try {
            cursor = resolver.query(directoryUri, DIRECTORY_PROJECTION, null, null, null);
        } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
            Log.debug(TAG, "getDirectoryIds: got SQLiteException");
        } catch (Exception e2) {
            Log.error(TAG, "getDirectoryIds: got Exception");
        }
        addDirectoryIdsFromCursor(cursor, ids);
        return Longs.toArray(ids);
    }
}
