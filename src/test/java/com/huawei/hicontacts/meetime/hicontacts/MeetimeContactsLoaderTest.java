/*
 * Checks that the loader watches the contacts data after one load. The provider registered under
 * the contacts authority answers every query with an empty cursor that carries a notification URI.
 * The loader is pointed at that same URI and loads once on the test thread. A change is then
 * notified on that URI and the main looper is idled. The loader must report its content changed.
 */
package com.huawei.hicontacts.meetime.hicontacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.huawei.base.utils.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The MeeTime contacts list's loader: once it has loaded, a change of the contacts' data marks its
 * content changed, so the list loads again.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetimeContactsLoaderTest {
    /** The contacts provider: no rows, its cursor watching the data as the real provider's does. */
    public static class ContactsData extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Two columns and no rows: the result stays empty, only the cursor's notification URI
            // matters here.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "contact_id"});
            // Without it the notifyChange below would reach no observer through this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), ContactsContract.Data.CONTENT_URI);
            return cursor;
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

    @Test
    public void aChangeOfTheContactsDataAfterALoadMarksTheListChanged() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(ContactsData.class, ContactsContract.AUTHORITY);
        MeetimeContactsLoader loader = new MeetimeContactsLoader(app);
        // The same URI the provider's cursor watches.
        loader.setUri(ContactsContract.Data.CONTENT_URI);
        loader.loadInBackground();

        app.getContentResolver().notifyChange(ContactsContract.Data.CONTENT_URI, null);
        // Runs whatever the change notification posted to the main thread before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();

        // takeContentChanged returns the flag and clears it, so it is true only if a change
        // arrived after the load.
        assertTrue(loader.takeContentChanged());
    }
}
