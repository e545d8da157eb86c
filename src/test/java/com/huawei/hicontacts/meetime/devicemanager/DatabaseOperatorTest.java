/*
 * Runs DatabaseOperator against an in-memory SQLite provider registered under the contacts
 * authority, so its reads and deletes on the data and raw contacts tables land in tables the test
 * can inspect. Three raw contacts are inserted with explicit ids. Five data rows follow, all in
 * the MeeTime account. The operator's removal runs for one number and the operator is then quit.
 * Only after that are the surviving raw contacts read back in id order.
 */
package com.huawei.hicontacts.meetime.devicemanager;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.base.utils.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

/**
 * DatabaseOperator over the contacts provider's MeeTime account: after a number's device rows are
 * removed, the MeeTime raw contacts left without a device row go, and those that still have one stay.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseOperatorTest {
    /**
     * The account type every added data row carries, so all five rows belong to the account the
     * cleanup looks at.
     */
    private static final String ACCOUNT = "com.huawei.meetime.account";
    /**
     * The mimetype of a device row: a raw contact left with none of these is the one expected to
     * go.
     */
    private static final String DEVICE = "vnd.huawei.cursor.item/hicall_device";
    /**
     * A phone row by itself does not keep a raw contact: raw contact 3 has only this one.
     */
    private static final String PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;

    /** The contacts provider's data and raw contacts tables; rows come back in the order asked for. */
    public static class ContactsTables extends ContentProvider {
        /**
         * Opened in onCreate, so each registered provider holds its own empty tables.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            // create(null) gives an in-memory database; the data4 and data10 columns exist but
            // stay null in every row the test adds.
            mDb = SQLiteDatabase.create(null);
            mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                    + " mimetype TEXT, account_type TEXT, data4 TEXT, data10 TEXT)");
            // Only an id column: the raw contacts are inserted with ids 1 to 3 so data rows can
            // point at them.
            mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY)");
            return true;
        }

        /**
         * The first path segment names the table, "data" for the Data URI and "raw_contacts" for
         * the RawContacts URI; later segments such as an appended id are ignored.
         */
        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection and sort order go straight to SQLite, so rows come back in whatever order
            // the caller asks for.
            return mDb.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new rowid to the URI; SQLite's insert gives -1 when it fails.
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert(table(uri), null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Returns SQLite's count of deleted rows for the given selection.
            return mDb.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return mDb.update(table(uri), values, selection, args);
        }
    }

    /**
     * Every row gets the MeeTime account type; only the raw contact id and mimetype vary.
     */
    private static void addRow(Application app, long rawContactId, String mimetype) {
        ContentValues row = new ContentValues();
        row.put("raw_contact_id", rawContactId);
        row.put("mimetype", mimetype);
        row.put("account_type", ACCOUNT);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    @Test
    public void rawContactsWithADeviceRowStayWhenTheirRowsAreStoredInterleaved() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.setupContentProvider(ContactsTables.class, ContactsContract.AUTHORITY);
        for (long id = 1; id <= 3; id++) {
            ContentValues rawContact = new ContentValues();
            rawContact.put("_id", id);
            app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, rawContact);
        }
        // Raw contacts 1 and 2 each have a phone and a device, their rows stored in turns; 3 has no device.
        addRow(app, 1, PHONE);
        addRow(app, 2, DEVICE);
        addRow(app, 1, DEVICE);
        addRow(app, 2, PHONE);
        addRow(app, 3, PHONE);

        // No stored row holds this number, so what the check below sees is the cleanup of raw
        // contacts without a device row.
        DatabaseOperator operator = DatabaseOperator.Companion.getInstance(app);
        operator.removeDeviceInfoForNumbers(Collections.singleton("+8613800000000"));
        operator.quit();

        // Sorted by id so the expected order 1 then 2 holds whatever order the deletes ran in.
        try (Cursor left = app.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[] {"_id"}, null, null, "_id")) {
            // Two left: 3 went, while 1 and 2 stayed, 2's device row stored before its phone row
            // and 1's after.
            assertEquals(2, left.getCount());
            left.moveToFirst();
            assertEquals(1, left.getLong(0));
            left.moveToNext();
            assertEquals(2, left.getLong(0));
        }
    }
}
