package com.huawei.hicontacts.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.callreminder.voip.CallReminderActivity;
import com.huawei.hicontacts.meetime.detail.ThirdCallDetailActivity;
import com.huawei.hicontacts.provider.CaasDatabaseHelper;
import com.huawei.hicontacts.provider.CaasMissedCallLogProvider;
import com.huawei.hicontacts.testing.CallLogTestProvider;
import com.huawei.hicontacts.testing.ContactsTestProvider;
import com.huawei.hicontacts.utils.CaasUtils;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The call log tab: CallLogFragment lists the calls of the call log provider that the start's
 * query (ColdBootCallQueryHelper) read, newest first, and a
 * row's detail button opens the call's detail (ContactDetailActivity with the call's number), which
 * names a call without a contact by its formatted number and lists the call in its history; that
 * of a call made through a third-party app opens ThirdCallDetailActivity; unread
 * missed MeeTime calls are reminded in the list's header, whose tap opens the reminders.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogListTest {
    private Application mApp;

    private ActivityController<FragmentActivity> mScreen;

    private FragmentActivity mActivity;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        SignedInDevice.set(mApp);
    }

    @After
    public void tearDown() {
        if (mScreen != null) {
            mScreen.pause().stop().destroy();
        }
        ContactsTestProvider.clear();
        ColdBootCallQueryHelper.getInstance().resetCache();
    }

    private void call(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, number);
        values.put(Calls.DATE, date);
        values.put(Calls.TYPE, type);
        values.put(Calls.DURATION, 30);
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
    }

    @Test
    public void callsAreListedAndTheDetailButtonOpensTheCallsDetail() throws InterruptedException {
        call("13800000001", 1000L, Calls.INCOMING_TYPE);
        call("13800000002", 2000L, Calls.MISSED_TYPE);
        // As the main menu does when it is attached: the call log is queried once at the start.
        ColdBootCallQueryHelper.getInstance().queryCallLog();
        CallLogListItemViews row = openCallLog("13800000002");
        assertEquals("13800000002", row.getNumber());
        // Its second line: the number's location is unknown.
        assertEquals("Unknown location", ((TextView) row.getRootView().findViewById(R.id.location)).getText().toString());

        row.getSecondaryActionViewLayout().performClick();
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("13800000002", opened.getStringExtra("EXTRA_CALL_LOG_NUMBER"));
        assertTrue(opened.getBooleanExtra("EXTRA_CALL_LOG_NONAME_CALL", false));

        // The call's detail: the number without a contact is the detail's name, formatted for the country.
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, opened).setup().get();
        TextView name = detail.findViewById(R.id.name);
        for (int i = 0; i < 50 && name.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1 380-000-0002", name.getText().toString());
        // Its call history lists the call.
        ListView history = detail.findViewById(R.id.calllog_history);
        ListAdapter calls = ((HeaderViewListAdapter) history.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < 50 && calls.getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, calls.getCount());
        assertEquals("13800000002", ((PhoneCallDetails) calls.getItem(0)).number);
        // Its row shows the call's date over its number, not over each other.
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = history.findViewById(R.id.contact_date);
        TextView number = history.findViewById(R.id.call_number_text);
        assertEquals("13800000002", number.getText().toString());
        assertTrue(date.getHeight() > 0 && number.getTop() >= date.getBottom());
    }

    @Test
    public void theDetailButtonOfAThirdPartyAppsCallOpensItsDetail() throws InterruptedException {
        // A MeeTime call made through the app Chat: the app's note of the call in data5, as ThirdCallDetailTest has it.
        ContentValues values = new ContentValues();
        values.put(Calls.NUMBER, "13800000005");
        values.put(Calls.DATE, 5000L);
        values.put(Calls.TYPE, Calls.OUTGOING_TYPE);
        values.put(Calls.FEATURES, CaasUtils.VOIP_CALL);
        values.put("data5", "{\"third_party_call_type\":0,\"caller_app_name\":\"Chat\",\"callee_display_info\":\"Ann Lee\"}");
        mApp.getContentResolver().insert(Calls.CONTENT_URI, values);
        ColdBootCallQueryHelper.getInstance().queryCallLog();

        openCallLog("13800000005").getSecondaryActionViewLayout().performClick();
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ThirdCallDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Chat", opened.getStringExtra("extra_caller_app_name"));
    }

    @Test
    public void aCallLoggedAfterTheStartsQueryIsListedOnTheFirstResume() throws InterruptedException {
        ColdBootCallQueryHelper helper = ColdBootCallQueryHelper.getInstance();
        int queries = ReflectionHelpers.getField(helper, "queryCallLogTimes");
        ReflectionHelpers.setField(helper, "queryCallLogTimes", 0);
        try {
            call("13800000001", 1000L, Calls.INCOMING_TYPE);
            helper.queryCallLog();
            for (int i = 0; i < 100 && helper.getBootCallLogCursor(null).isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The start's query has read its one call before the next call is logged.
            assertEquals(1, helper.getBootCallLogCursor(null).get(0).getCount());
            call("13800000003", 3000L, Calls.OUTGOING_TYPE);

            assertEquals("13800000003", openCallLog("13800000003").getNumber());
        } finally {
            ReflectionHelpers.setField(helper, "queryCallLogTimes", queries);
        }
    }

    @Test
    public void unreadMissedMeeTimeCallsAreRemindedOverTheCalls() throws InterruptedException {
        // A MeeTime call missed and not yet seen, in the missed call log provider (its own database).
        ReflectionHelpers.setStaticField(CaasDatabaseHelper.class, "sSingleton", null);
        Robolectric.setupContentProvider(CaasMissedCallLogProvider.class, CaasMissedCallLogProvider.AUTHORITY);
        ContentValues missed = new ContentValues();
        missed.put("contact_name", "Zoe Park");
        missed.put("phone_num", "13912345678");
        missed.put("call_time", 3000L);
        missed.put("save_time", 3000L);
        missed.put("device_type", 1);
        mApp.getContentResolver().insert(CaasMissedCallLogProvider.CAAS_MISSED_CALL_LOG_URI, missed);
        try {
            call("13912345678", 3000L, Calls.MISSED_TYPE);
            ColdBootCallQueryHelper.getInstance().queryCallLog();
            openCallLog("13912345678");

            // The list's header is the reminders' row with its title, over the calls; the other
            // devices' row stays hidden on a phone not signed in on other devices.
            View title = mActivity.findViewById(R.id.call_reminder_title);
            assertNotNull(title);
            assertTrue(title.isShown());
            assertTrue(mActivity.findViewById(R.id.call_reminder_content).getHeight() > 0);
            assertEquals(View.GONE, mActivity.findViewById(R.id.call_device_sync_settings_layout).getVisibility());
            // The title has the row's width before the callers' photos, which stand at the row's end.
            assertTrue(title.getWidth() > 0);
            // A tap on the row (by a user who agreed to the privacy statement; not a quick repeat) opens the reminders.
            SharedPreferencesUtils.savePiplStatus(mApp, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            mActivity.findViewById(R.id.call_reminder_content).performClick();
            assertEquals(CallReminderActivity.class.getName(),
                    shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ReflectionHelpers.setStaticField(CaasDatabaseHelper.class, "sSingleton", null);
        }
    }

    @Test
    public void eachRowDrawsOneDividerWhereItsMarginsPlaceIt() throws InterruptedException {
        call("13800000001", 1000L, Calls.INCOMING_TYPE);
        ColdBootCallQueryHelper.getInstance().queryCallLog();
        CallLogListItemViews row = openCallLog("13800000001");
        // The list draws none; the row's divider spans the row from the text's start to its end margin.
        assertEquals(0, findList(mActivity.getSupportFragmentManager().getFragments().get(0).getView()).getDividerHeight());
        int[] at = new int[2];
        int[] rowAt = new int[2];
        row.getMDivider().getLocationInWindow(at);
        row.getRootView().getLocationInWindow(rowAt);
        int start = mApp.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_default_start)
                + mApp.getResources().getDimensionPixelOffset(R.dimen.call_log_item_margin_start_offset_second);
        assertEquals(start, at[0] - rowAt[0]);
        assertEquals(row.getRootView().getWidth() - mApp.getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end),
                at[0] - rowAt[0] + row.getMDivider().getWidth());
    }

    @Test
    public void aReloadBeforeTheFirstPauseKeepsTheCallsListed() throws InterruptedException {
        call("13800000001", 1000L, Calls.INCOMING_TYPE);
        ColdBootCallQueryHelper.getInstance().queryCallLog();
        CallLogListItemViews row = openCallLog("13800000001");
        CallLogFragment fragment = (CallLogFragment) mActivity.getSupportFragmentManager().getFragments().get(0);
        // The rows' data source asks for one reload when a MeeTime row fails; it replays the resume.
        ((CallLogPresenter) ReflectionHelpers.getField(fragment, "mPresenter")).onReload();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.isResumed());
        assertEquals("13800000001", row.getNumber());
    }

    /** Opens the call log tab and waits until its first row is the number's call; returns that row. */
    private CallLogListItemViews openCallLog(String firstNumber) throws InterruptedException {
        mScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = mScreen.get();
        mActivity = activity;
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CallLogFragment()).commitNow();
        CallLogListItemViews row = null;
        for (int i = 0; i < 100 && (row == null || !firstNumber.equals(row.getNumber())); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            CallLogFragment fragment = (CallLogFragment) activity.getSupportFragmentManager().getFragments().get(0);
            ListView list = fragment.getView() == null ? null : findList(fragment.getView());
            row = null;
            if (list != null && list.getAdapter() != null) {
                for (int j = 0; j < list.getChildCount() && row == null; j++) {
                    if (list.getChildAt(j).getTag() instanceof CallLogListItemViews) {
                        row = (CallLogListItemViews) list.getChildAt(j).getTag();
                    }
                }
            }
        }
        assertNotNull(row);
        // The list is laid out with its size in the tab, so its rows show.
        assertTrue(findList(activity.getSupportFragmentManager().getFragments().get(0).getView()).getHeight() > 0);
        return row;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof android.widget.HeaderViewListAdapter
                || view instanceof ListView && ((ListView) view).getAdapter() instanceof CallLogAdapter) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
