package com.huawei.hicontacts.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.huawei.base.utils.AppHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The contact info provider that the call service and the FA cards ask: whether a number belongs
 * to a contact's MeeTime device, and that contact's name, account and device type, read from the
 * contacts provider's data rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactInfoProviderTest {
    /** The contacts provider's data rows (its view_data), as the phone's provider answers them. */
    public static class DataProvider extends ContentProvider {
        /**
         * Each instance owns its own in-memory table.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // raw_contact_id is not among these columns; only the lookup test adds it, with ALTER
            // TABLE, before inserting rows that carry it.
            mDb.execSQL("CREATE TABLE view_data (_id INTEGER PRIMARY KEY, contact_id INTEGER, hw_account_id TEXT,"
                    + " display_name TEXT, data1 TEXT, data4 TEXT, data5 INTEGER, data10 TEXT,"
                    + " meetime_default_number TEXT, meetime_photo_thumb_uri TEXT, lookup TEXT, account_type TEXT,"
                    + " mimetype TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored: any query on this authority reads view_data with the caller's
            // projection, selection, arguments and order, with no grouping.
            return mDb.query("view_data", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(mDb.insert("view_data", null, values)));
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

    private Application mApp;

    private ContactInfoProvider mProvider;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // AppHolder's context field is set by reflection to the test application before either
        // provider is created.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        Robolectric.setupContentProvider(DataProvider.class, ContactsContract.AUTHORITY);
        mProvider = Robolectric.setupContentProvider(ContactInfoProvider.class, "com.huawei.hicontacts.contactinfo");
        ContentValues device = new ContentValues();
        device.put("contact_id", 7L);
        device.put("hw_account_id", "account-ann");
        device.put("display_name", "Ann");
        device.put("data4", "com-ann");
        // getContactInfo is expected to give data5 back as device_type 2 and data4 as
        // device_com_id.
        device.put("data5", 2);
        // The number follows a label and a colon; the first test matches +8613800000001 against
        // this row and gets the bare number back as phone_number.
        device.put("data10", "Custom:+8613800000001");
        device.put("lookup", "ann-key");
        device.put("account_type", "com.huawei.meetime.account");
        device.put("mimetype", "vnd.huawei.cursor.item/hicall_device");
        mApp.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, device);
    }

    /**
     * Either extra may be null, the arg string is always null, and the provider's Bundle is
     * returned as it comes, null included.
     */
    private Bundle call(String method, String name, String number) {
        Bundle extras = new Bundle();
        extras.putString("name", name);
        extras.putString("number", number);
        return mProvider.call(method, null, extras);
    }

    @Test
    public void numberOfAContactsMeeTimeDeviceIsFound() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        assertTrue(call("hasContact", null, "+8613800000001").getBoolean("result"));
        // A number with no row gives a Bundle whose result is false, not a null Bundle.
        assertFalse(call("hasContact", null, "+8613900000009").getBoolean("result"));

        // Another name for the number: the contact is still found by the number alone.
        Bundle info = call("getContactInfo", "Someone", "+8613800000001");
        assertEquals("Ann", info.getString("display_name"));
        assertEquals("account-ann", info.getString("hw_account_id"));
        assertEquals(2, info.getInt("device_type"));
        assertEquals(7L, info.getLong("contact_id"));
        assertEquals("com-ann", info.getString("device_com_id"));
        assertEquals("+8613800000001", info.getString("phone_number"));
    }

    @Test
    public void phoneLookupAnswersOnlyForContactsOfThePhoneAccount() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS);
        DataProvider data = Robolectric.setupContentProvider(DataProvider.class, ContactsContract.AUTHORITY);
        ((SQLiteDatabase) ReflectionHelpers.getField(data, "mDb"))
                .execSQL("ALTER TABLE view_data ADD COLUMN raw_contact_id INTEGER");
        // Contact 8's rows carry the phone account type and contact 9's another type; the name
        // goes into data1 and the number into data4.
        insertRow(8L, "com.android.huawei.phone", "vnd.android.cursor.item/name", "data1", "Bob");
        insertRow(8L, "com.android.huawei.phone", "vnd.android.cursor.item/phone_v2", "data4", "+8613700000001");
        insertRow(9L, "com.google", "vnd.android.cursor.item/name", "data1", "Carl");
        insertRow(9L, "com.google", "vnd.android.cursor.item/phone_v2", "data4", "+8613700000002");

        // The expected URI is built from row 8's lookup key, key-8, and its contact id.
        assertEquals("content://com.android.contacts/contacts/lookup/key-8/8",
                call("queryPhoneLookup", "Bob", "+8613700000001").getString("lookup_uri"));
        // Carl's rows belong to another account: the phone row alone must not match.
        assertNull(call("queryPhoneLookup", "Carl", "+8613700000002"));
    }

    /**
     * Both contact_id and raw_contact_id take the id, lookup is key- plus the id, and only the
     * named column gets the value; every other column stays null.
     */
    private void insertRow(long id, String accountType, String mimetype, String column, String value) {
        ContentValues row = new ContentValues();
        row.put("contact_id", id);
        row.put("raw_contact_id", id);
        row.put("lookup", "key-" + id);
        row.put("account_type", accountType);
        row.put("mimetype", mimetype);
        row.put(column, value);
        mApp.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
    }

    @Test
    public void withoutContactsPermissionNothingIsAnswered() {
        // No permission is granted in this test, so the call returns null instead of a result
        // Bundle.
        assertNull(call("hasContact", null, "+8613800000001"));
    }
}
