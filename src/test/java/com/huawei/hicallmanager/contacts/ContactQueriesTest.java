/*
 * Checks two contact lookups against ContactsDb, a provider registered under the contacts
 * authority whose URIs name SQLite tables by their last path segment. setUp grants READ_CONTACTS
 * and registers a fresh provider, and tearDown closes its database, so no rows carry over between
 * tests. One test inserts a data row and expects getLocalContactInfo to find its name and id by
 * number. The other inserts two directory rows and expects getDirectoryIds to return only the
 * non-default one.
 */
package com.huawei.hicallmanager.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import com.huawei.hicallmanager.utils.ToMessageContactBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Optional;

/**
 * The in-call screen looks up the caller in the contacts provider: the message feature finds the
 * local contact of a number, and the caller-info query searches the remote directories.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactQueriesTest {
    private Application mApp;

    private ContactsDb mContacts;

    /**
     * Contacts provider backed by an SQLite table per path, so selections run as real SQL.
     */
    public static class ContactsDb extends ContentProvider {
        /**
         * In-memory database made in onCreate; it holds every row until shutdown closes it.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // Only these two tables exist, so a query or insert whose last path segment or column
            // is not here fails in SQLite.
            mDb.execSQL("CREATE TABLE data (display_name TEXT, contact_id INTEGER, data4 TEXT, data5 INTEGER,"
                    + " data10 TEXT, data14 INTEGER, data15 TEXT)");
            mDb.execSQL("CREATE TABLE directories_enterprise (_id INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                String sortOrder) {
            // The last path segment picks the table, so a URI ending in data reads table data; the
            // selection and its arguments run as written, with no grouping or limit.
            return mDb.query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the given URI rather than one with a row id, and a failed insert goes
            // unreported.
            mDb.insert(uri.getLastPathSegment(), null, values);
            return uri;
        }

        @Override
        public void shutdown() {
            mDb.close();
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Nothing is deleted or updated; both report zero rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Creates the provider, runs its onCreate and registers it under
        // ContactsContract.AUTHORITY, so the resolver sends contacts URIs here.
        mContacts = Robolectric.setupContentProvider(ContactsDb.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        mContacts.shutdown();
    }

    @Test
    public void localContactOfNumberIsFound() {
        ContentValues row = new ContentValues();
        row.put("display_name", "Alice");
        row.put("contact_id", 7L);
        row.put("data4", "recipient-7");
        row.put("data5", 2);
        row.put("data10", "+8613800000000");
        row.put("data14", 3);
        row.put("data15", "account-7");
        mContacts.insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "data"), row);

        Optional<ToMessageContactBean> contact = ContactsUtils.getLocalContactInfo(mApp, "+8613800000000");

        assertTrue(contact.isPresent());
        assertEquals("Alice", contact.get().getContactName());
        assertEquals(7L, contact.get().getContactId());
    }

    @Test
    public void remoteDirectoriesAreListed() {
        Uri directories = Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, "directories_enterprise");
        // DEFAULT is the local directory; it is inserted beside 5 so the result shows it is left
        // out.
        for (long id : new long[] {ContactsContract.Directory.DEFAULT, 5L}) {
            ContentValues row = new ContentValues();
            row.put("_id", id);
            mContacts.insert(directories, row);
        }

        assertArrayEquals(new long[] {5L}, ContactInfoHelper.getDirectoryIds(mApp));
    }
}
