/*
 * Reads the user's own devices through ProfileDeviceObserver from a provider under the contacts
 * authority that answers every query with one row. The observer is built with a callback that
 * stores the device list and releases a latch. After the current device ids are set,
 * queryDeviceList runs. The test waits up to five seconds for the callback, then checks the single
 * device's private, status and same-vibration values.
 */
package com.huawei.hicontacts.meetime.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.contacts.hap.hicall.profile.ProfileHiCall;
import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.meetime.model.SmartDevice;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The user's own devices as ProfileDeviceObserver reads them from the profile's MeeTime device rows:
 * the private, status and same-vibration columns hold "true" or "false" and are read as such.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileDeviceObserverTest {
    /** The profile's data rows: one private phone, online, not on the same vibration. */
    public static class ProfileData extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The columns are taken from the profile projection itself, so names and order match
            // what the observer reads; values are placed by position.
            MatrixCursor cursor = new MatrixCursor(ProfileHiCall.INSTANCE.getPROFILE_PROJECTION());
            // Booleans appear as the strings "true" and "false"; the array must have as many
            // values as the projection has columns, or addRow throws.
            cursor.addRow(new Object[] {1L, "13800138000", "com-1", 2, "true", 3, "false", 1, "Phone",
                    "My phone", "Ann", "device-1", "true", 0L, 1L});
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
    public void aPrivateOnlineDeviceIsReadAsPrivateAndOnline() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        SharedPreferencesUtils.put(app, "privacy_confirmed_state", true);
        Robolectric.setupContentProvider(ProfileData.class, ContactsContract.AUTHORITY);
        // One count: the callback's countDown releases the await below.
        CountDownLatch loaded = new CountDownLatch(1);
        // Hands the list from whichever thread runs the callback to the test thread.
        AtomicReference<List<SmartDevice>> devices = new AtomicReference<>();
        ProfileDeviceObserver observer = new ProfileDeviceObserver(app, list -> {
            devices.set(list);
            loaded.countDown();
        }, false);
        // Set before the query; both values differ from the device id in the returned row.
        observer.setCurrentDeviceId("device-0", "device-0");

        observer.queryDeviceList();

        // await gives false after five seconds without a callback, failing here rather than
        // hanging.
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        // One row in the cursor gives one device.
        assertEquals(1, devices.get().size());
        SmartDevice phone = devices.get().get(0);
        assertTrue(phone.isPrivate());
        assertTrue(phone.getStatus());
        // Read from the "false" string in the row.
        assertFalse(phone.getPolicy().isSameVibration());
    }
}
