/*
 * Robolectric tests for the custom mark dialog activity. setUp points the app holder at the test
 * application and starts the call screen's sub-application. Each test then launches the activity
 * with or without a number extra. The first test types a mark, taps OK and drains background work
 * before reading the rows that the stub provider recorded. The second test checks that no dialog
 * opens and that the activity finishes.
 */
package com.huawei.hicallmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;

import com.huawei.base.utils.AppHolder;
import com.huawei.mediaselector.Workers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Marking a number after a call: the call end options start the custom mark dialog with the number;
 * OK is enabled once a mark is typed, and the mark is written to the contacts app's number mark
 * table under the number's last ten digits, as a user ("others") mark that is not from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMarkDialogTest {
    /** The contacts app's number mark table, as the call screen reaches it. */
    public static class MarkTable extends ContentProvider {
        /**
         * Both lists are appended together on each insert, so the same index in each belongs to
         * one insert.
         */
        final List<Uri> uris = new ArrayList<>();
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            uris.add(uri);
            rows.add(values);
            // Returns the table's uri with the running row count appended, such as number_mark/1
            // for the first insert, so each insert gets its own uri.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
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

    @Before
    public void setUp() {
        // The app holder's private context is set by reflection before the sub-application starts,
        // so code that reads it gets the test application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        // The call screen's sub-application, as the app's start creates it.
        new InCallApp(RuntimeEnvironment.getApplication()).onCreate();
    }

    @Test
    public void typedMarkIsWrittenForTheNumber() {
        // Registering the stub under this authority sends the activity's inserts to this instance,
        // whose lists the asserts read.
        MarkTable table = Robolectric.setupContentProvider(MarkTable.class, "com.android.contacts.app");
        Intent intent = new Intent();
        intent.putExtra("message_number", "+86 138-0013-8000");
        intent.setClassName(RuntimeEnvironment.getApplication(), CustomMarkDialogActivity.class.getName());
        CustomMarkDialogActivity activity = Robolectric.buildActivity(CustomMarkDialogActivity.class, intent)
            .setup().get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // OK stays disabled while the mark field is empty.
        assertFalse(ok.isEnabled());
        EditText mark = dialog.findViewById(R.id.customedittext);
        // The padded text checks that the stored name is trimmed.
        mark.setText("  Parcel delivery ");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The write is not done by the click itself, so rows stay empty until background work is
        // drained.
        Workers.drain();

        assertEquals(1, table.rows.size());
        assertEquals("content://com.android.contacts.app/number_mark", table.uris.get(0).toString());
        ContentValues row = table.rows.get(0);
        // The digits of the number are 8613800138000; the last ten, 3800138000, are the stored
        // number.
        assertEquals("3800138000", row.getAsString("NUMBER"));
        assertEquals("Parcel delivery", row.getAsString("NAME"));
        assertEquals("others", row.getAsString("CLASSIFY"));
        assertEquals(Integer.valueOf(0), row.getAsInteger("IS_CLOUD"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutANumberNoMarkDialogIsShown() {
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), CustomMarkDialogActivity.class.getName());
        CustomMarkDialogActivity activity = Robolectric.buildActivity(CustomMarkDialogActivity.class, intent)
            .setup().get();

        // With no number extra, the activity shows nothing and finishes at once.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }
}
