/*
 * Tests two query paths behind the call list against a test provider seeded with four calls of
 * different types and dates. The first is ColdBootCallQueryHelper's start query, which is gated on
 * the stored privacy agreement. The second is CallLogQueryHandler's fetchAllCalls, whose answers
 * arrive through a listener. The listener copies each answer's numbers into mFetched in arrival
 * order, so tests compare plain lists and count answers. Answers are delivered through the main
 * looper, so tests poll it. tearDown resets the cold-boot helper's cache so one test's result does
 * not reach the next.
 */
package com.huawei.hicontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.testing.CallLogTestProvider;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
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
 * The queries the call list rests on: the start's query runs only once the user agreed to the
 * privacy statement; a fetch of every call leaves blocked calls out, a fetch of one type keeps
 * only that type, newest first; a newer fetch makes an older one's answer go unused.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogQueryTest {
    private Application mApp;

    /**
     * Holds one list per answer delivered to onAllCallsFetched, in arrival order; its size is the
     * number of answers so far.
     */
    private final List<List<String>> mFetched = new ArrayList<>();

    private final CallLogQueryHandler.Listener mListener = new CallLogQueryHandler.Listener() {
        @Override
        public void onAllCallsFetched(Cursor callLogCursor, Cursor deviceInfoCursor) {
            List<String> numbers = new ArrayList<>();
            while (callLogCursor.moveToNext()) {
                // Reads the number at CallLogQuery.NUMBER's column position in the handler's
                // cursor.
                numbers.add(callLogCursor.getString(CallLogQuery.NUMBER));
            }
            // Closed here once its rows are copied, since the test keeps only the strings.
            callLogCursor.close();
            mFetched.add(numbers);
        }

        // Left empty, because these tests use only the all-calls fetch.
        @Override
        public void onExitsCallsFetched(Cursor cursor) {
        }

        @Override
        public void onMultiCallsFetched(Cursor cursor) {
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        // Dates 100 to 400 make the newest-first order 0004, 0003, 0002, 0001; 0002 is the blocked
        // call.
        call("13800000001", 100L, Calls.MISSED_TYPE);
        call("13800000002", 200L, Calls.BLOCKED_TYPE);
        call("13800000003", 300L, Calls.INCOMING_TYPE);
        call("13800000004", 400L, Calls.MISSED_TYPE);
    }

    @After
    public void tearDown() {
        // The helper is a shared singleton, so its cached start query is cleared after each test.
        ColdBootCallQueryHelper.getInstance().resetCache();
    }

    private void call(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.DATE, date);
        values.put(Calls.TYPE, type);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    private void waitForFetches(int count) throws InterruptedException {
        // Waits up to 100 rounds, 10 ms apart, running the main looper each round, until at least
        // count answers have arrived.
        for (int i = 0; i < 100 && mFetched.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startQueryWaitsForThePrivacyAgreement() {
        SignedInDevice.set(mApp);
        // Clears both the static flag and the stored preference, so the helper sees no agreement
        // and the start query does not begin.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sIsPrivacyConfirmed", false);
        SharedPreferencesUtils.put(mApp, "privacy_confirmed_state", false);
        ColdBootCallQueryHelper.getInstance().queryCallLog();
        assertFalse(ColdBootCallQueryHelper.getInstance().isColdBootCallLogQueryStart());

        // Only the stored preference changes before the second call, and this time the start query
        // begins.
        SharedPreferencesUtils.put(mApp, "privacy_confirmed_state", true);
        ColdBootCallQueryHelper.getInstance().queryCallLog();
        assertTrue(ColdBootCallQueryHelper.getInstance().isColdBootCallLogQueryStart());
    }

    @Test
    public void allCallsLeaveBlockedOutAndOneTypeKeepsOnlyThatType() throws InterruptedException {
        CallLogQueryHandler handler = new CallLogQueryHandler(mListener);
        // -1 requests every type. The blocked call 0002 is left out, and the remaining three come
        // back newest first.
        handler.fetchAllCalls(-1);
        waitForFetches(1);
        // This fetch is issued only after the first answer arrived, so neither fetch replaces the
        // other and both answers are delivered.
        handler.fetchAllCalls(Calls.MISSED_TYPE);
        waitForFetches(2);
        assertEquals(List.of("13800000004", "13800000003", "13800000001"), mFetched.get(0));
        assertEquals(List.of("13800000004", "13800000001"), mFetched.get(1));
    }

    @Test
    public void aNewerFetchDropsTheOlderAnswer() throws InterruptedException {
        CallLogQueryHandler handler = new CallLogQueryHandler(mListener);
        // The two fetches are issued back to back without waiting, so the missed-only fetch is the
        // newer one.
        handler.fetchAllCalls(-1);
        handler.fetchAllCalls(Calls.MISSED_TYPE);
        waitForFetches(1);
        // The extra 50 ms and looper run give the older answer time to arrive if it were
        // delivered, so a count of one shows it was dropped.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mFetched.size());
        assertEquals(List.of("13800000004", "13800000001"), mFetched.get(0));
    }
}
