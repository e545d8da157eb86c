/*
 * Runs the multi-select delete end to end against a test call log provider. Three calls are
 * inserted and the screen is opened filtered to missed calls. The newest missed call is checked
 * and deleted, and the service intent that the screen starts is then run by hand on
 * ExtendedContactSaveService. The screen fills its list asynchronously, so the test polls the main
 * looper until rows appear. The final read of the provider confirms that only the checked call is
 * gone.
 */
package com.huawei.hicontacts.calllog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.widget.Button;
import android.widget.ListView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.delete.ExtendedContactSaveService;
import com.huawei.hicontacts.testing.CallLogTestProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * Deleting several calls at once: the multi-select screen lists the calls of the type it was
 * opened for from the call log provider, the checked calls go to ExtendedContactSaveService, which
 * deletes them from the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogMultiSelectionTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Puts the test application into AppHolder's mContext field, where the code under test may
        // read it.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG);
        // Registers CallLogTestProvider under the call log authority, so inserts and queries on
        // Calls.CONTENT_URI in this test reach it.
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
    }

    /**
     * Returns the new row's id, parsed from the last segment of the returned uri; for example, a
     * uri ending in /3 gives 3. The id is compared with the list's item ids and with the delete
     * extra. A null uri throws a NullPointerException here.
     */
    private long call(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.DATE, date);
        values.put(Calls.TYPE, type);
        Uri uri = mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    /**
     * Reads every number still in the provider, newest first, so the order of the survivors can be
     * asserted.
     */
    private List<String> numbersLeft() {
        List<String> numbers = new ArrayList<>();
        try (Cursor cursor = mApp.getContentResolver().query(Calls.CONTENT_URI, new String[] {Calls.NUMBER},
                null, null, Calls.DATE + " DESC")) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
        }
        return numbers;
    }

    @Test
    public void checkedMissedCallsAreDeleted() throws InterruptedException {
        call("13800000001", 100L, Calls.MISSED_TYPE);
        call("13800000002", 200L, Calls.INCOMING_TYPE);
        // This is the newest missed call (date 300 against 100), so it must be the list's first
        // row.
        long third = call("13800000003", 300L, Calls.MISSED_TYPE);

        Intent intent = new Intent(mApp, CallLogMultiSelectionActivity.class)
                .putExtra("call_type_filter", Calls.MISSED_TYPE);
        CallLogMultiSelectionActivity activity =
                Robolectric.buildActivity(CallLogMultiSelectionActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.calllog_multi_list);
        // Polls up to 100 times, 20 ms apart (about 2 s), running the main looper's pending tasks
        // each time, until the list has rows.
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the missed calls, newest first.
        assertEquals(2, list.getCount());
        // The list's item id is the call's row id, so finding third at position 0 shows that
        // missed calls are sorted by date descending.
        assertEquals(third, list.getItemIdAtPosition(0));
        Button delete = activity.findViewById(R.id.calllog_multi_delete);
        // With nothing checked yet, the delete button starts disabled; checking row 0 enables it.
        assertFalse(delete.isEnabled());

        shadowOf(list).performItemClick(0);
        assertTrue(delete.isEnabled());
        delete.performClick();
        // The screen finishes as soon as the work is handed off; the deletion itself happens in
        // the service.
        assertTrue(activity.isFinishing());

        // The service intent is taken from the shadow, so the test can check its target and extras
        // and then run it synchronously.
        Intent work = shadowOf(mApp).getNextStartedService();
        assertEquals(ExtendedContactSaveService.class.getName(), work.getComponent().getClassName());
        assertArrayEquals(new long[] {third}, work.getLongArrayExtra(ExtendedContactSaveService.CALL_LOG_ENTRIES));
        ExtendedContactSaveService service = Robolectric.buildService(ExtendedContactSaveService.class, work)
                .create().get();
        // Calling doWakefulWork directly runs the deletion on the test thread, so the provider is
        // already updated when numbersLeft reads it.
        service.doWakefulWork(work);
        List<String> left = numbersLeft();
        // What is left is the incoming call (date 200) and the unchecked missed call (date 100),
        // newest first.
        assertEquals(2, left.size());
        assertEquals("13800000002", left.get(0));
        assertEquals("13800000001", left.get(1));
    }
}
