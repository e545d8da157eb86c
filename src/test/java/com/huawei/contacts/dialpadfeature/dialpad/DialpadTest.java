package com.huawei.contacts.dialpadfeature.dialpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.database.DialerDatabaseHelper;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.hicontacts.testing.CallLogTestProvider;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeDigitsEditText;
import com.huawei.hicontacts.testing.ContactsTestProvider;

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
import java.util.ArrayList;

/**
 * The dialpad (DialpadFragment, as the call tab of the main menu opens it): its keys show and a tap
 * on a key types its digit; the typed digits are dialled through the telecom service with the dial
 * button; typed digits list the contacts whose number holds them; where the contacts provider has its
 * own search, a number of no contact is offered for a MeeTime call; a fling down hides the pad, and
 * its floating button shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class DialpadTest {
    private Application mApp;

    /**
     * The contacts' change observer is the app's (one for the process): the dialpad registers its
     * receiver there, in this test's app, and not in the one (or none) an earlier test left it.
     */
    private final Object mObservers = ObserverMgrProxyApi.create();

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        ReflectionHelpers.setField(mObservers, "mContext", mApp);
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", null);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.RECORD_AUDIO);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
    }

    /** Opens the dialpad as the call tab does, selected and resumed. */
    private FragmentActivity openDialpad() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        DialpadFragment fragment = new DialpadFragment();
        Bundle args = new Bundle();
        args.putBoolean("initial_dialpad_visible", true);
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The main menu selects the call tab; the dialpad takes input once it resumes selected.
        fragment.onFragmentSelected(false);
        controller.pause().resume();
        // As on a phone, the shown screen has the window's focus (a key takes no tap without it).
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    @Test
    public void tappedKeysTypeTheirDigits() {
        FragmentActivity activity = openDialpad();
        tap(activity.findViewById(R.id.contacts_dialpad_one_layout));
        tap(activity.findViewById(R.id.contacts_dialpad_eight_layout));
        EditText digits = ((MeeTimeDigitsEditText) activity.findViewById(R.id.digits)).getDelegateEditText();
        assertEquals("18", digits.getText().toString().replace(" ", ""));
    }

    private static void tap(View key) {
        // The keys are laid out with their size, so a tap lands inside them.
        assertTrue(key.getHeight() > 0);
        float x = key.getWidth() / 2f;
        float y = key.getHeight() / 2f;
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typedNumberIsDialled() {
        FragmentActivity activity = openDialpad();
        EditText digits = ((MeeTimeDigitsEditText) activity.findViewById(R.id.digits)).getDelegateEditText();
        assertNotNull(digits);
        digits.setText("10086");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.dialButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        TelecomManager telecom = mApp.getSystemService(TelecomManager.class);
        assertEquals("tel:10086", shadowOf(telecom).getAllOutgoingCalls().get(0).address.toString());
    }

    @Test
    public void enterOnAnEmptyPadShowsTheLastDialledNumberWithoutCalling() throws InterruptedException {
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "10086");
        call.put("matched_number", "10086");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        mApp.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        FragmentActivity activity = openDialpad();
        // The dialpad reads the last outgoing call on its own thread once it resumes.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        EditText digits = ((MeeTimeDigitsEditText) activity.findViewById(R.id.digits)).getDelegateEditText();
        // One press of Enter: a key down, then a key up.
        digits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        digits.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("10086", digits.getText().toString().replace(" ", ""));
        TelecomManager telecom = mApp.getSystemService(TelecomManager.class);
        assertTrue(shadowOf(telecom).getAllOutgoingCalls().isEmpty());
    }

    @Test
    public void typedDigitsListTheContactsWhoseNumberHoldsThem() throws InterruptedException {
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        ContactsTestProvider.addContact(3L, "Zoe Park", "13912345678");
        ContactsTestProvider.addContact(4L, "Carl Wu", "+8615011112222");
        // The index is kept for the app's life: this app's index, built from these contacts.
        ReflectionHelpers.setStaticField(DialerDatabaseHelper.class, "sInstance", null);
        FragmentActivity activity = openDialpad();
        for (int key : new int[] {R.id.contacts_dialpad_one_layout, R.id.contacts_dialpad_three_layout,
                R.id.contacts_dialpad_nine_layout, R.id.contacts_dialpad_one_layout}) {
            tap(activity.findViewById(key));
        }
        // The search runs on the smart-dial index, which the dialpad builds from the contacts on a pool thread.
        ListView results = activity.findViewById(R.id.freq_call_list);
        for (int i = 0; i < 100 && (results.getChildCount() == 0
                || results.getChildAt(0).findViewById(R.id.name) == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, results.getCount() - results.getHeaderViewsCount() - results.getFooterViewsCount());
        View row = results.getChildAt(0);
        assertEquals("Zoe Park", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("13912345678", ((TextView) row.findViewById(R.id.number)).getText().toString());
        ReflectionHelpers.setStaticField(DialerDatabaseHelper.class, "sInstance", null);
    }

    @Test
    public void keysKeepTheTablesWidthWhenTheActionsRowShows() throws InterruptedException {
        FragmentActivity activity = openDialpad();
        EditText digits = ((MeeTimeDigitsEditText) activity.findViewById(R.id.digits)).getDelegateEditText();
        digits.setText("00008");
        // The actions row shows once the search, on a pool thread, has found no contact.
        View row0 = activity.findViewById(R.id.table_row0);
        for (int i = 0; i < 100 && row0.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, row0.getVisibility());
        View table = activity.findViewById(R.id.contacts_dialpad);
        View three = activity.findViewById(R.id.contacts_dialpad_three);
        assertTrue(three.getRight() + three.getWidth() / 2 > table.getWidth());
    }

    @Test
    public void withTheProvidersOwnSearchANumberOfNoContactIsOfferedForAMeeTimeCall() throws InterruptedException {
        // The phone's contacts provider has its own search (the maker's); the dialpad asks it when it opens.
        ContactsTestProvider.seniorSearch = true;
        ReflectionHelpers.setStaticField(QueryUtil.class, "sIsQueryEnd", false);
        try {
            ContactsTestProvider.addContact(3L, "Zoe Park", "13912345678");
            FragmentActivity activity = openDialpad();
            EditText digits = ((MeeTimeDigitsEditText) activity.findViewById(R.id.digits)).getDelegateEditText();
            digits.setText("13900000000");
            // Over the results, once the search has found no contact, the row that offers the MeeTime call.
            View meeTime = activity.findViewById(R.id.search_hicall_header);
            for (int i = 0; i < 100 && (meeTime == null || !meeTime.isShown()); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                meeTime = activity.findViewById(R.id.search_hicall_header);
            }
            assertTrue(meeTime.isShown());
            assertEquals(activity.getString(R.string.hicall_try_use_Meetime, "13900000000"),
                    ((TextView) activity.findViewById(R.id.hicall_guide_text)).getText().toString());
        } finally {
            ContactsTestProvider.seniorSearch = false;
            ReflectionHelpers.setStaticField(QueryUtil.class, "sIsQueryEnd", false);
            ReflectionHelpers.setStaticField(QueryUtil.class, "sIsProviderSupportHwSeniorSearch", false);
        }
    }

    @Test
    public void aFlingDownHidesThePadAndItsFloatingButtonShowsItAgain() {
        FragmentActivity activity = openDialpad();
        View pad = activity.findViewById(R.id.contacts_dialpad);
        View key = activity.findViewById(R.id.contacts_dialpad_five_layout);
        assertBackgroundCoversItsView(activity);
        float x = key.getWidth() / 2f;
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, 150, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, x, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pad.isShown());
        // The strip that stays at the bottom is the pad's background, whole.
        assertBackgroundCoversItsView(activity);
        // The pad's floating button shows at the screen's bottom end; a tap shows the pad again.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.dial_panel),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, found.size());
        View fab = found.get(0);
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        fab.getLocationInWindow(at);
        assertTrue(fab.isShown());
        assertTrue(at[0] > screen.getWidth() / 2 && at[1] > screen.getHeight() / 2);
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pad.isShown());
        assertFalse(fab.isShown());
    }

    /** The pad's background picture, scaled and placed by the view's matrix, covers its view. */
    private static void assertBackgroundCoversItsView(FragmentActivity activity) {
        ImageView background = activity.findViewById(R.id.keyboard_background);
        RectF picture = new RectF(background.getDrawable().getBounds());
        background.getImageMatrix().mapRect(picture);
        assertTrue(picture.toShortString(), picture.contains(0, 0, background.getWidth(), background.getHeight()));
    }
}
