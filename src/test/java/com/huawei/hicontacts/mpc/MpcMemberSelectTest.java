/*
 * Drives MpcMemberSelectActivity against MeeTimeDeviceProvider, which is registered under the
 * contacts authority only after the tests add device rows to it. appGranting points AppHolder and
 * the shared observer object at the current application and grants permissions. tearDown destroys
 * any stored activity and clears the provider's rows, the selected-member repository and
 * PermissionManager's static instance, so no rows, picks or permission state reach the next test.
 * Lists fill after setup, so each wait alternates 20 ms sleeps with main-looper idling for at most
 * 100 rounds, about 2 s. collectTexts flattens a row or a container into its TextView strings for
 * comparison.
 */
package com.huawei.hicontacts.mpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.testing.MeeTimeDeviceProvider;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeHideSoftKeyboardListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Picking the members of a multi-party call: MpcMemberSelectActivity lists the MeeTime contacts
 * whose devices take multi-party calls (the contacts provider's MeeTime device rows); two picked
 * contacts become chips over the list and the call is placed with them.
 */
@RunWith(RobolectricTestRunner.class)
public class MpcMemberSelectTest {
    /**
     * Only tests whose activity tearDown must destroy set this; each test runs on a fresh
     * instance, so it stays null in the first test.
     */
    private ActivityController<MpcMemberSelectActivity> mController;

    /**
     * The contacts' change observer is the app's (one for the process): the screen registers its
     * receiver there, in this test's app, and not in the one (or none) an earlier test left it.
     */
    private final Object mObservers = ObserverMgrProxyApi.create();

    @After
    public void tearDown() {
        if (mController != null) {
            mController.destroy();
        }
        // Rows are added through static calls before the provider exists, so they stay until
        // cleared here.
        MeeTimeDeviceProvider.clear();
        // Drops the members picked in the chip test.
        MpcSelectedRepo.INSTANCE.clear();
        ReflectionHelpers.setStaticField(PermissionManager.class, "sInstance", null);
    }

    /** The app, its observers registered in it, with the given permissions granted. */
    private Application appGranting(String... permissions) {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Its context and receiver fields are overwritten so that the screen registers against
        // this app.
        ReflectionHelpers.setField(mObservers, "mContext", app);
        ReflectionHelpers.setField(mObservers, "customBroadcastReceiver", null);
        shadowOf(app).grantPermissions(permissions);
        return app;
    }

    @Test
    public void meeTimeContactsTakingMultiPartyCallsAreListed() throws InterruptedException {
        Application app = appGranting(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        MeeTimeDeviceProvider.addDevice(2L, "Ann", "+8613800000001", "comA", "account-2");
        // Contacts enough after her, two under each letter from B, for the list's index to show.
        for (int i = 0; i < 48; i++) {
            // Names run 'Bea 0', 'Bea 1', 'Cea 2' and so on: i / 2 moves the letter on every
            // second contact, so i = 18 and 19 give Kea and i = 46 and 47 give Yea; ids and number
            // suffixes run from 10 to 57.
            MeeTimeDeviceProvider.addDevice(10L + i, (char) ('B' + i / 2) + "ea " + i, "+86139000000" + (10 + i),
                    "com" + i, "account-1" + i);
        }
        // The provider is registered only after the rows are added.
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);

        Intent intent = new Intent(MpcIntent.ACTION_MPC_SELECT_AND_CALL).setClass(app, MpcMemberSelectActivity.class);
        MpcMemberSelectActivity activity =
                Robolectric.buildActivity(MpcMemberSelectActivity.class, intent).setup().get();
        // The alpha-indexer wrapper holds the real ListView, which owns the adapter and the rows.
        ListView list = ((MeeTimeAlphaIndexerListView) activity.findViewById(R.id.contact_list)).getDelegateListView();
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The selection text doubles as the failure message; the provider must have been queried
        // with a selection that tests data7 against the mask 256.
        assertTrue(MeeTimeDeviceProvider.lastSelection, MeeTimeDeviceProvider.lastSelection.contains("data7 & 256 = 256"));
        // No index letter stands over the shown list.
        assertFalse(activity.findViewById(R.id.overlay).isShown());
        // Each row is built with getView and no recycled view, so rows off screen are checked too.
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            collectTexts(adapter.getView(i, null, list), texts);
        }
        assertTrue(texts.toString(), texts.contains("Ann"));
        assertEquals(activity.getString(R.string.mpc_title_pick_members), activity.getActionBar().getTitle().toString());
        // The list fills the screen above the call bar, whose camera toggle the call button reads.
        assertTrue(list.getHeight() > 0);
        // Its header rows that show nothing take no room: the first contact stands under the last one shown.
        int headers = list.getHeaderViewsCount();
        // The bottom of the last header that is shown and has height, or zero if there is none.
        int shownBottom = 0;
        for (int i = 0; i < headers; i++) {
            View header = list.getChildAt(i);
            if (header.isShown() && header.getHeight() > 0) {
                shownBottom = header.getBottom();
            }
        }
        // Hidden headers may add only their dividers: with 3 headers and 1-pixel dividers, for
        // example, the gap may be at most 3 pixels.
        assertTrue(list.getChildAt(headers).getTop() - shownBottom <= headers * list.getDividerHeight());
        // Ann's section letter stands in from the screen's edge, as the contact list's do.
        TextView letter = list.getChildAt(headers).findViewById(R.id.hicall_item_header_text);
        assertTrue("the letter A shows over Ann", letter.isShown() && "A".contentEquals(letter.getText()));
        int[] at = new int[2];
        letter.getLocationOnScreen(at);
        // The text's screen x, its padding and its first-line offset, added up, must reach 16 dp
        // in pixels, for example 32 pixels at density 2.
        assertTrue("the letter stands in", at[0] + letter.getTotalPaddingLeft() + letter.getLayout().getLineLeft(0)
                >= 16 * app.getResources().getDisplayMetrics().density);
        // Scrolled, the pinned letter stands on the list's own colour over the rows, in as the rows' letters.
        while (list.getFirstVisiblePosition() < headers + 9) {
            // Scrolls 16 pixels per step and advances the clock 16 ms each time, until adapter
            // position headers + 9 reaches the top; the one A row plus two rows each for B to E
            // make nine rows, so that position is the first F row.
            list.scrollListBy(16);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        View pinned = activity.findViewById(R.id.hicall_pinned_header_view);
        assertTrue(pinned.isShown());
        // Both backgrounds must be plain colour drawables, and the pinned header's colour must
        // equal the window's.
        assertEquals(((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor(),
                ((ColorDrawable) pinned.getBackground()).getColor());
        TextView pinnedLetter = activity.findViewById(R.id.hicall_pinned_header_text);
        pinnedLetter.getLocationOnScreen(at);
        // The row letter only had a lower bound, but the pinned letter's start must land at
        // exactly 16 dp, rounded to pixels.
        assertEquals(Math.round(16 * app.getResources().getDisplayMetrics().density),
                at[0] + pinnedLetter.getTotalPaddingStart());
        // While the index is held and dragged, the overlay shows the letter of the first row in view.
        long now = SystemClock.uptimeMillis();
        // Presses 4 pixels from the list's right edge at y 150, holds for 200 ms, then drags to y
        // 250.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, list.getWidth() - 4, 150, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, list.getWidth() - 4, 250, 0));
        shadowOf(Looper.getMainLooper()).idle();
        TextView firstName = list.getChildAt(0).findViewById(R.id.hicall_contact_name);
        TextView overlay = activity.findViewById(R.id.overlay_textview);
        assertTrue(overlay.isShown());
        // Bidi embedding, override and isolate marks (U+202A to U+202E, U+2068, U+2069) are
        // stripped before the first character is taken.
        assertEquals(firstName.getText().toString().replaceAll("[\u202a-\u202e\u2068\u2069]", "").substring(0, 1),
                overlay.getText().toString());
        // Releases the index so the drag ends before the next step.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, list.getWidth() - 4, 250, 0));
        // A jump to a section's second row (Kea 19, under Kea 18) pins that row's letter.
        list.setSelection(headers + 20);
        // pinnedLetter was looked up before the jump and is read again after the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("K", pinnedLetter.getText().toString());
        // The camera toggle must be laid out with a height above zero.
        assertTrue(activity.findViewById(R.id.front_camera_toggle).getHeight() > 0);
        // Its label says what checked chooses: a video call.
        assertEquals(activity.getString(R.string.hicall_video_call),
                ((TextView) activity.findViewById(R.id.front_camera_toggle)).getText().toString());
        // No contact is picked here, so the click only has to complete without throwing.
        activity.findViewById(R.id.place_multiparty_call_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoPickedContactsBecomeChipsAndTheCallIsPlaced() throws InterruptedException {
        Application app = appGranting(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Only two rows exist, so the pick loop clicks exactly two contacts.
        MeeTimeDeviceProvider.addDevice(3L, "Zoe Park", "13912345678", "comZ", "account-3");
        MeeTimeDeviceProvider.addDevice(4L, "Carl Wu", "+8615011112222", "comC", "account-4");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(MpcIntent.ACTION_MPC_SELECT_AND_CALL).setClass(app, MpcMemberSelectActivity.class);
        // Kept in mController so that tearDown destroys the activity.
        mController = Robolectric.buildActivity(MpcMemberSelectActivity.class, intent).setup();
        MpcMemberSelectActivity activity = mController.get();
        ListView list = ((MeeTimeAlphaIndexerListView) activity.findViewById(R.id.contact_list)).getDelegateListView();
        // Waits for both rows, not just the first one.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A tap on each contact's row picks it.
        List<String> picked = new ArrayList<>();
        // Scrolls each position into view, then clicks once on every visible child that has a
        // contact layout; section header rows lack that layout and are skipped.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int row = 0; row < list.getChildCount(); row++) {
                View contact = list.getChildAt(row).findViewById(R.id.contact_item_layout);
                List<String> texts = new ArrayList<>();
                collectTexts(list.getChildAt(row), texts);
                // A row's joined texts identify it, so a contact still in view after the next
                // scroll is not clicked a second time.
                if (contact != null && !picked.contains(texts.toString())) {
                    picked.add(texts.toString());
                    contact.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        }
        ViewGroup chips = activity.findViewById(R.id.chips_container);
        List<String> names = new ArrayList<>();
        collectTexts(chips, names);
        // The container must hold exactly these two texts, in this order.
        assertEquals(List.of("Zoe Park", "Carl Wu"), names);
        assertTrue(chips.isShown());
        // The call button is enabled and whole on the screen.
        View place = activity.findViewById(R.id.place_multiparty_call_btn);
        View screen = activity.getWindow().getDecorView();
        int[] at = new int[2];
        place.getLocationInWindow(at);
        assertTrue(place.isEnabled());
        // The button's bottom, in window coordinates, must not pass the window's height.
        assertTrue(at[1] + place.getHeight() <= screen.getHeight());
        // Placed online (the phone's network reaches the internet).
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), internet);
        // The permission manager is kept for the app's life: this app's, with its permissions.
        ReflectionHelpers.setStaticField(PermissionManager.class, "sInstance", null);
        // A tap, not a quick repeat (the button takes none within half a second).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With the network and permissions in place, the click must start an activity with the
        // PLACE_CALL action.
        place.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(app).getNextStartedActivity();
        // The message shows the whole started intent when its action differs.
        assertEquals(String.valueOf(call), "com.huawei.meetime.PLACE_CALL", call.getAction());
    }

    @Test
    public void searchListsTheMatchesAndSaysWhenNothingIsFound() throws InterruptedException {
        Application app = appGranting(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG);
        MeeTimeDeviceProvider.addDevice(4L, "Carl Wu", "+8615011112222", "comC", "account-4");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent(MpcIntent.ACTION_MPC_SELECT_AND_CALL).setClass(app, MpcMemberSelectActivity.class);
        mController = Robolectric.buildActivity(MpcMemberSelectActivity.class, intent).setup();
        MpcMemberSelectActivity activity = mController.get();
        // Text is set on the delegate EditText inside the vendor wrapper.
        EditText search = ((MeeTimeEditText) activity.findViewById(R.id.members_search_box)).getDelegateEditText();
        // Lowercase input is expected to find the contact whose name starts with a capital.
        search.setText("carl");
        ListView results = ((MeeTimeHideSoftKeyboardListView) activity.findViewById(R.id.search_result_list))
                .getDelegateListView();
        for (int i = 0; i < 100 && (results.getAdapter() == null || results.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> texts = new ArrayList<>();
        // Only the first result row is rendered and checked.
        collectTexts(results.getAdapter().getView(0, null, results), texts);
        assertTrue(texts.toString(), texts.contains("Carl Wu"));
        search.setText("xyzq");
        TextView empty = activity.findViewById(R.id.search_empty_layout);
        // Waits for the empty-result layout to show, then checks its text.
        for (int i = 0; i < 100 && !empty.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(R.string.hisearch_find_no_result), empty.getText().toString());
        // A number that matches no one is offered to the online search instead.
        search.setText("13900000000");
        View online = activity.findViewById(R.id.search_hicall_header);
        for (int i = 0; i < 100 && !online.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The guide text must be the format string filled in with the typed number.
        assertEquals(activity.getString(R.string.mpc_search_phone_number, "13900000000"),
                ((TextView) activity.findViewById(R.id.hicall_guide_text)).getText().toString());
        // Clearing the search must bring back the full contact list.
        search.setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.contact_list).isShown());
    }

    /**
     * Walks depth-first in child order; each TextView, including subclasses such as buttons, adds
     * its text with bidi marks removed, and any other view that is not a group adds nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().replaceAll("[\u202a-\u202e\u2068\u2069]", ""));
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
