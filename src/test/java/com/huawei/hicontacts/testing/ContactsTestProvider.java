package com.huawei.hicontacts.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The system's contacts provider as the tests need it: the contacts added with {@link #addContact}
 * (one raw contact with a name row and a phone row each), answered for a contact, lookup or entity
 * URI, for the list of contacts, for a contact's data rows, for the phone rows and the phones a search
 * finds, and the user's profile (its contact and its devices by com id); writes are recorded; every
 * other query gets an empty cursor with the columns asked for. Asked whether it has its own search,
 * it says so where a test sets {@link #seniorSearch}.
 */
public class ContactsTestProvider extends ContentProvider {
    private static final List<Map<String, Object>> ROWS = new ArrayList<>();

    /** The contact id of the user's profile (in the provider's id range of the profile). */
    private static final long PROFILE_ID = ContactsContract.Profile.MIN_ID + 1;

    /** What was written, in order: the URI's path and the values (with the selection's argument of an update). */
    public static final List<String> WRITES = Collections.synchronizedList(new ArrayList<>());

    /** Whether the provider says it has its own search (the maker's provider, asked by the dialpad). */
    public static volatile boolean seniorSearch;

    /** Adds a contact with the given id, display name and phone numbers. */
    public static void addContact(long id, String name, String... numbers) {
        ROWS.add(row(id, name, id * 10 + 1, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, name));
        for (int i = 0; i < numbers.length; i++) {
            Map<String, Object> phone = row(id, name, id * 10 + 2 + i, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, numbers[i]);
            // The provider's id of the phone kind, as the search reads it (mimetype_id=2 in its queries).
            phone.put("mimetype_id", 2);
            ROWS.add(phone);
        }
    }

    /**
     * Adds a MeeTime device of the user's own profile (a data row of the profile's contact, as the app
     * writes it): its com id (data4), device type (data5) and the user's number (data1), a private
     * device (data6) for voice and video calls (data7), with its message services (data15).
     */
    public static void addProfileDevice(String comId, int deviceType, String number) {
        Map<String, Object> row = row(PROFILE_ID, null, PROFILE_ID + ROWS.size() + 1,
                "vnd.huawei.cursor.item/hicall_device", ContactsContract.Data.DATA4, comId);
        row.put(ContactsContract.Data.DATA1, number);
        row.put(ContactsContract.Data.DATA5, deviceType);
        row.put(ContactsContract.Data.DATA6, "true");
        row.put(ContactsContract.Data.DATA7, 3);
        row.put(ContactsContract.Data.DATA15, 0);
        row.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.huawei.meetime.account");
        row.put("profile", true);
        ROWS.add(row);
    }

    /**
     * Adds a MeeTime account of a contact added before, as MeeTime syncs it: a raw contact of the
     * MeeTime account type with the account's id and nickname, and its number's phone row.
     */
    public static void addMeeTimeAccount(long id, String accountId, String nickName, String number) {
        Map<String, Object> first = ROWS.stream().filter(r -> r.get(Contacts._ID).equals(id)).findFirst().get();
        long rawContactId = id * 10 + ROWS.size();
        Map<String, Object> row = row(id, (String) first.get(Contacts.DISPLAY_NAME), rawContactId * 10,
                Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number);
        row.put(Contacts.Entity.RAW_CONTACT_ID, rawContactId);
        row.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.huawei.meetime.account");
        row.put(ContactsContract.RawContacts.ACCOUNT_NAME, "MeeTime");
        row.put("hw_account_id", accountId);
        row.put("meetime_nick_name", nickName);
        ROWS.add(row);
    }

    /** Forgets every contact. */
    public static void clear() {
        ROWS.clear();
        WRITES.clear();
    }

    private static Map<String, Object> row(long id, String name, long dataId, String mimeType, String column,
            String value) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(Contacts._ID, id);
        row.put(Contacts.Entity.CONTACT_ID, id);
        row.put(Contacts.LOOKUP_KEY, "lookup-" + id);
        row.put(Contacts.DISPLAY_NAME, name);
        row.put(Contacts.DISPLAY_NAME_PRIMARY, name);
        row.put(Contacts.NAME_RAW_CONTACT_ID, id * 10);
        row.put(Contacts.Entity.RAW_CONTACT_ID, id * 10);
        row.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.android.huawei.phone");
        row.put(ContactsContract.RawContacts.ACCOUNT_NAME, "Phone");
        row.put(Contacts.Entity.DATA_ID, dataId);
        row.put(ContactsContract.Data.MIMETYPE, mimeType);
        row.put(column, value);
        row.put(ContactsContract.Data.DATA1, value);
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<Map<String, Object>> rows = new ArrayList<>();
        Long contactId = null;
        if (path.size() >= 2 && "contacts".equals(path.get(0))) {
            int index = "lookup".equals(path.get(1)) ? 3 : 1;
            if (path.size() > index) {
                contactId = Long.valueOf(path.get(index));
            }
        }
        boolean all = path.size() == 1 && "contacts".equals(path.get(0));
        boolean entities = path.contains(Contacts.Entity.CONTENT_DIRECTORY);
        boolean phones = uri.toString().startsWith(Phone.CONTENT_URI.toString());
        // The phones whose name has a word starting with the filter or whose number holds it (the
        // provider's search, with its own subqueries in the selection, which this stand-in leaves).
        String filter = phones && path.size() == 4 ? path.get(3).toLowerCase(Locale.ROOT) : null;
        boolean data = path.size() == 1 && "data".equals(path.get(0)) && selectionArgs != null;
        boolean profile = path.size() >= 1 && "profile".equals(path.get(0))
                || contactId != null && ContactsContract.isProfileId(contactId);
        for (Map<String, Object> row : ROWS) {
            if (profile != row.containsKey("profile")) {
                continue;
            }
            if (profile && selectionArgs != null && selectionArgs[0].equals(row.get(ContactsContract.Data.DATA4))
                    || profile && path.size() == 1 && rows.isEmpty()
                    || data && selectionArgs[0].equals(String.valueOf(row.get(Contacts._ID)))
                    || phones && Phone.CONTENT_ITEM_TYPE.equals(row.get(ContactsContract.Data.MIMETYPE))
                    && (filter == null || matches(row, filter))
                    || contactId != null && contactId.equals(row.get(Contacts._ID))
                    && (entities || rows.isEmpty())
                    || all && StructuredName.CONTENT_ITEM_TYPE.equals(row.get(ContactsContract.Data.MIMETYPE))) {
                rows.add(row);
            }
        }
        String[] columns = projection;
        if (columns == null) {
            // Every column that one of the rows has (a MeeTime account's raw contact has more).
            Set<String> names = new LinkedHashSet<>(Collections.singleton(Contacts._ID));
            rows.forEach(row -> names.addAll(row.keySet()));
            columns = names.toArray(new String[0]);
        }
        if (filter != null) {
            // The search's match of each row (none told here), which the provider adds to what is asked.
            columns = Arrays.copyOf(columns, columns.length + 1);
            columns[columns.length - 1] = "search_result";
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : rows) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(data && Contacts._ID.equals(columns[i]) ? Contacts.Entity.DATA_ID : columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    private static boolean matches(Map<String, Object> row, String filter) {
        String number = String.valueOf(row.get(Phone.NUMBER));
        if (number.contains(filter)) {
            return true;
        }
        for (String word : String.valueOf(row.get(Contacts.DISPLAY_NAME)).toLowerCase(Locale.ROOT).split(" ")) {
            if (word.startsWith(filter)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putBoolean(method, "is_support_hw_senior_search".equals(method) && seniorSearch);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        WRITES.add("insert " + uri.getPath() + " " + values);
        return ContentUris.withAppendedId(uri, WRITES.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        WRITES.add("update " + uri.getPath() + " " + values + " where " + selection + " "
                + Arrays.toString(selectionArgs));
        return 1;
    }
}
