package com.huawei.hicontacts.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The system contacts provider as the MeeTime contact pickers read it: its data rows of the
 * contacts' MeeTime devices (added with {@link #addDevice}), each column as the query asks for it
 * (absent ones null), for every query of the data table, with the provider's own search_result
 * column (empty outside a search); a search of the phones (the filter URI with the typed text)
 * answers the devices whose contact's name holds the text, in the search's own layout of the
 * columns where the pickers' search readers look: the data's kind (3, a MeeTime device) in the 13th,
 * its normalized number in the 14th and the account id in the 15th; asked for the address book index,
 * the list's query gets it in its extras; a query of the data table's rows of another kind (such as
 * the phones the blocklist's numbers are) and every other query get an empty cursor.
 */
public class MeeTimeDeviceProvider extends ContentProvider {
    private static final List<Map<String, Object>> ROWS = new ArrayList<>();

    /** The selection of the last query of the data table. */
    public static String lastSelection;

    /** Adds a contact's MeeTime phone (device type 2) that takes calls of every kind. */
    public static void addDevice(long id, String name, String number, String comId, String accountId) {
        addDevice(id, name, name, number, comId, accountId);
    }

    /** Adds a contact's MeeTime phone, its name sorted by the given key (a Han name's pinyin). */
    public static void addDevice(long id, String name, String sortKey, String number, String comId,
            String accountId) {
        Map<String, Object> row = new HashMap<>();
        row.put("_id", id);
        row.put("contact_id", id);
        row.put("raw_contact_id", id);
        row.put("display_name", name);
        row.put("display_name_alt", name);
        row.put("sort_key", sortKey);
        row.put("sort_key_alt", sortKey);
        row.put("lookup", "lookup-" + id);
        row.put("mimetype", "vnd.huawei.cursor.item/hicall_device");
        row.put("data1", number);
        row.put("data10", number);
        row.put("data4", comId);
        row.put("data5", 2);
        row.put("data7", 256 | 3);
        row.put("hw_account_id", accountId);
        // The app writes the account id into each of its device rows too.
        row.put("data15", accountId);
        row.put("starred", 0);
        ROWS.add(row);
    }

    /** Forgets every device. */
    public static void clear() {
        ROWS.clear();
        lastSelection = null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String search = uri.getPath().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI.getPath() + "/")
                ? uri.getLastPathSegment().toLowerCase(Locale.ROOT) : null;
        if (!ContactsContract.Data.CONTENT_URI.getPath().equals(uri.getPath()) && search == null) {
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }
        List<String> columns = new ArrayList<>(Arrays.asList(projection == null ? new String[] {"_id"} : projection));
        if (!columns.contains("search_result")) {
            columns.add("search_result");
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        lastSelection = selection;
        if (selection != null && selection.contains("mimetype='") && !selection.contains("hicall_device")) {
            return cursor;
        }
        for (Map<String, Object> row : ROWS) {
            if (search != null && !((String) row.get("display_name")).toLowerCase(Locale.ROOT).contains(search)) {
                continue;
            }
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(cursor.getColumnName(i));
            }
            if (search != null && values.length > 14) {
                values[12] = 3;
                values[13] = row.get("data10");
                values[14] = row.get("hw_account_id");
            }
            cursor.addRow(values);
        }
        if (search == null && uri.getBooleanQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX", false)) {
            cursor.setExtras(index());
        }
        return cursor;
    }

    /**
     * The address book index of the rows, in their order: each sort key's initial with its count of
     * rows, and (as the maker's provider adds) each family name, the name's first character, with its
     * count and its initial.
     */
    private static Bundle index() {
        List<String> letters = new ArrayList<>();
        List<Integer> letterCounts = new ArrayList<>();
        List<String> families = new ArrayList<>();
        List<Integer> familyCounts = new ArrayList<>();
        List<String> familyLetters = new ArrayList<>();
        for (Map<String, Object> row : ROWS) {
            String letter = ((String) row.get("sort_key")).substring(0, 1).toUpperCase(Locale.ROOT);
            String family = ((String) row.get("display_name")).substring(0, 1);
            count(letters, letterCounts, letter);
            if (count(families, familyCounts, family)) {
                familyLetters.add(letter);
            }
        }
        Bundle index = new Bundle();
        index.putStringArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_TITLES, letters.toArray(new String[0]));
        index.putIntArray(ContactsContract.Contacts.EXTRA_ADDRESS_BOOK_INDEX_COUNTS,
                letterCounts.stream().mapToInt(Integer::intValue).toArray());
        index.putStringArray("familyname_title", families.toArray(new String[0]));
        index.putIntArray("familyname_count", familyCounts.stream().mapToInt(Integer::intValue).toArray());
        index.putStringArray("familyname_phonebook_label", familyLetters.toArray(new String[0]));
        return index;
    }

    /** Counts a row under its title: one more for the last title, or a new title; true if new. */
    private static boolean count(List<String> titles, List<Integer> counts, String title) {
        int last = titles.size() - 1;
        if (last >= 0 && titles.get(last).equals(title)) {
            counts.set(last, counts.get(last) + 1);
            return false;
        }
        titles.add(title);
        counts.add(1);
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
