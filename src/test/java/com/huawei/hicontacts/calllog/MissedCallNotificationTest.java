/*
 * Robolectric tests that call MissedCallNotificationReceiver.onReceive directly with the
 * show-missed-calls intent, then search the shadow NotificationManager for the notification it
 * posted. setUp points both app-wide context holders at the Robolectric application, grants the
 * call log, phone state and contacts permissions, and registers CallLogTestProvider under the call
 * log authority. tearDown puts back the static context captured when the instance was built. Each
 * test polls up to 100 times, sleeping 20 ms and idling the main looper each time, because the
 * notification can appear only after onReceive has returned.
 */
package com.huawei.hicontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.testing.CallLogTestProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The missed call notification: the platform's telecom tells MissedCallNotificationReceiver of the
 * missed calls with their count only (no action code or notification ids, which the maker's
 * telecom adds), and the notification with the call-back action for the caller is posted. A missed
 * MeeTime call (the call service names the device's com id) is titled with the caller and the count.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallNotificationTest {
    /**
     * Read while the instance is being built, before setUp overwrites it, so tearDown can restore
     * it. JUnit builds a new instance for each test, so every test restores its own snapshot.
     */
    private final Object mPreviousContext = ReflectionHelpers.getStaticField(HiContactsApp.class, "sContext");

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // The AppHolder instance and HiContactsApp's static context both get the test application,
        // so code that reads either holder sees the same context and the permissions granted
        // below.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // Without a provider under the call log authority, the insert in the first test would have
        // nowhere to go.
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(HiContactsApp.class, "sContext", mPreviousContext);
    }

    @Test
    public void platformsCountOfTwoMissedCallsPostsTheNotification() throws InterruptedException {
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "13800000002");
        call.put(Calls.DATE, System.currentTimeMillis());
        call.put(Calls.TYPE, Calls.MISSED_TYPE);
        call.put(Calls.NEW, 1);
        // One new, unread missed-call row sits in the call log while the intent reports a count of
        // 2, so the count the receiver sees comes from the extra and not from the rows.
        mApp.getContentResolver().insert(Calls.CONTENT_URI, call);
        // Only the count and the number are set, with no action code or notification ids.
        Intent missed = new Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION")
                .putExtra("android.telecom.extra.NOTIFICATION_COUNT", 2)
                .putExtra("android.telecom.extra.NOTIFICATION_PHONE_NUMBER", "13800000002");
        new MissedCallNotificationReceiver().onReceive(mApp, missed);

        NotificationManager manager = mApp.getSystemService(NotificationManager.class);
        Notification posted = null;
        // At most 100 rounds of 20 ms, about two seconds of wall time, before the assertion gives
        // up.
        for (int i = 0; i < 100 && posted == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                // The first notification found with at least one action is taken as the one with
                // the call-back action.
                if (notification.actions != null && notification.actions.length > 0) {
                    posted = notification;
                }
            }
        }
        assertNotNull(posted);
        // Besides the notification with the action, at least one more must be posted. The test
        // does not check what that second one holds.
        assertTrue(shadowOf(manager).getAllNotifications().size() >= 2);
    }

    @Test
    public void meeTimeMissedCallsNotificationNamesTheCallerAndTheCount() throws InterruptedException {
        // Unlike the first test, this intent also carries the receiver's title and expanded-text
        // extras, a device com id and a missed-call count extra.
        Intent missed = new Intent("android.telecom.action.SHOW_MISSED_CALLS_NOTIFICATION")
                .putExtra("android.telecom.extra.NOTIFICATION_COUNT", 3)
                .putExtra("android.telecom.extra.NOTIFICATION_PHONE_NUMBER", "13800000003")
                .putExtra(MissedCallNotificationReceiver.CONTENT_TITLE, "Olivia")
                .putExtra(MissedCallNotificationReceiver.EXPANDED_TEXT, "138 0000 0003")
                .putExtra("extra_deviceComId", "com-olivia")
                .putExtra("extra_missed_call_count", 3);
        new MissedCallNotificationReceiver().onReceive(mApp, missed);

        NotificationManager manager = mApp.getSystemService(NotificationManager.class);
        Notification posted = null;
        for (int i = 0; i < 100 && posted == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                // The notification is matched by a title that contains the name, not one equal to
                // it, because the title carries extra characters around the name.
                if (notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null
                        && notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString().contains("Olivia")) {
                    posted = notification;
                }
            }
        }
        assertNotNull(posted);
        // The name is wrapped in left-to-right marks.
        assertEquals("Olivia (3)",
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString().replaceAll("[\u202a-\u202e]", ""));
        // Only the end of the text is checked, so any prefix the receiver adds before the expanded
        // text is accepted.
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("138 0000 0003"));
    }
}
