/*
 * Opens the new MeeTime contacts page over an in-memory new contacts table with one unread
 * contact. The row is contact 1, "Ann Lee", with lookup key "lookup-1". The page's list is polled
 * until one of its adapter views shows the name, sleeping between idles of the main looper so work
 * done off the main thread can finish. The test then checks the dot and layout of the laid-out
 * row. With the clock moved on, it clicks the found view and reads the started intent. Last, it
 * polls the table until the row's is_read turns 1.
 */
package com.huawei.hicontacts.meetime.newjoind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The new MeeTime contacts page (NewHiCallDeviceShowActivity): the contacts whose devices were
 * newly found, from the contacts provider's new contacts table, are listed by name, an unread one
 * with its dot; a tap opens the contact's detail and marks the new contact read.
 */
@RunWith(RobolectricTestRunner.class)
public class NewHiCallDeviceShowTest {
    /**
     * Set in setUp and used for the provider inserts, the read-back queries and the
     * started-activity check.
     */
    private Application mApp;

    /** The contacts provider's new contacts table (content://com.huawei.hicontacts.newcontact). */
    public static class NewContactsProvider extends ContentProvider {
        /**
         * Opened in onCreate; in-memory, so each test starts from the one row setUp adds.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // Many columns stay null: setUp fills only the ones it puts.
            mDb.execSQL("CREATE TABLE new_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                    + " display_name TEXT, photo_file_id INTEGER, device_type INTEGER, lookup_uri TEXT, photo_uri TEXT,"
                    + " first_discovery_time INTEGER, nickname TEXT, show_nickname INTEGER, device_profile INTEGER,"
                    + " is_private INTEGER, permission_configuration_state INTEGER, hw_account_id TEXT,"
                    + " phone_number TEXT, meetime_gender INTEGER, message_service_state INTEGER, is_read INTEGER,"
                    + " device_com_id TEXT, new INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every URI maps to the one table; the path is not read.
            return mDb.query("new_contacts", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("new_contacts", null, values)));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return mDb.delete("new_contacts", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Writes go to the table, so marking the contact read shows up in the is_read query at
            // the end.
            return mDb.update("new_contacts", values, selection, selectionArgs);
        }
    }

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        // Granted before the page is built, so it opens with them already held.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE);
        Robolectric.setupContentProvider(NewContactsProvider.class, NewContactContract.NEW_CONTACT_AUTHORITY);
        ContentValues found = new ContentValues();
        found.put("contact_id", 1);
        found.put("display_name", "Ann Lee");
        found.put("device_type", 2);
        found.put("first_discovery_time", 1000L);
        found.put("device_profile", 1);
        found.put("hw_account_id", "peer-account");
        found.put("phone_number", "13800138000");
        // Unread, so the row is expected to show its dot.
        found.put("is_read", 0);
        found.put("device_com_id", "com-1");
        // The lookup key the opened detail's URI is built from: with contact id 1 it gives the
        // lookup URI compared below.
        found.put("lookup_uri", "lookup-1");
        found.put("new", 1);
        mApp.getContentResolver().insert(NewContactContract.NEW_CONTACTS_URI, found);
    }

    /**
     * Walks the view tree depth first and matches on contains, so a TextView whose text includes
     * the name among other words also counts.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void newlyFoundContactIsListedUnreadAndATapOpensItsDetailAndMarksItRead() throws InterruptedException {
        NewHiCallDeviceShowActivity activity =
                Robolectric.buildActivity(NewHiCallDeviceShowActivity.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        View found = null;
        // Up to 100 rounds of a 20 ms sleep and an idle, stopping once a row shows the name.
        for (int i = 0; i < 100 && found == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (int row = 0; row < list.getAdapter().getCount() && found == null; row++) {
                // getView with no recycled view builds a fresh, unattached row; the layout checks
                // below use the list's own child instead.
                View view = list.getAdapter().getView(row, null, list);
                found = shows(view, "Ann Lee") ? view : null;
            }
        }
        assertNotNull(found);
        // Not read yet: the row shows its dot.
        assertEquals(View.VISIBLE, found.findViewById(R.id.indicator).getVisibility());
        // As the list lays it out, the row stands in from the screen's edge and its dot has a size.
        View shown = list.getChildAt(list.getChildCount() - 1);
        assertTrue(shows(shown, "Ann Lee"));
        assertTrue(shown.findViewById(R.id.new_contact_item).getPaddingStart() > 0);
        assertTrue(shown.findViewById(R.id.indicator).getWidth() > 0);

        // Past the duplicate-click guard of the first second.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        found.performClick();
        // Null if the click started nothing, which would fail on the next line.
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.huawei.hicontacts.activities.ContactDetailActivity", opened.getComponent().getClassName());
        assertEquals(ContactsContract.Contacts.getLookupUri(1L, "lookup-1"), opened.getData());
        int read = -1;
        // read starts at -1, so the table is read at least once; up to 100 tries 10 ms apart give
        // the mark time to be written.
        for (int i = 0; i < 100 && read != 1; i++) {
            Thread.sleep(10);
            try (Cursor cursor = mApp.getContentResolver().query(NewContactContract.NEW_CONTACTS_URI,
                    new String[] {"is_read"}, "contact_id = 1", null, null)) {
                // The row is expected to still exist; on an empty cursor getInt would throw.
                cursor.moveToFirst();
                read = cursor.getInt(0);
            }
        }
        assertEquals(1, read);
    }
}
