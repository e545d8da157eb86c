package com.huawei.hicontacts.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.ContactDetailActivity;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.testing.ContactsTestProvider;
import com.huawei.hicontacts.testing.MeeTimeDeviceProvider;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.MainMenuActivity;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.vendor.widget.MeeTimeAlphaIndexerListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contact list tab (ContactListsFragment, as the main menu shows it): its "all contacts" page
 * lists the contacts provider's contacts by name, and tapping one opens its detail; its MeeTime page
 * lists the MeeTime contacts (the provider's MeeTime device rows) by name, and in the China region
 * in Chinese its index shows the letter in view with the letter's family names; in the main menu a
 * contact with a story has the story's ring round the photo; without the contacts
 * permission the tab shows the panel asking for it instead of its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactListTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        ContactsTestProvider.addContact(1L, "Ann Lee", "13800138000");
        ContactsTestProvider.addContact(2L, "Bob", "13800000001");
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
    }

    @Test
    public void contactsAreListedAndTappingOneOpensItsDetail() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactListsFragment lists = new ContactListsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, lists).commitNow();
        ListView list = null;
        for (int i = 0; i < 100 && (list == null || list.getCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            list = activity.findViewById(android.R.id.list);
        }
        assertNotNull(list);
        assertEquals(2, list.getCount());
        // The list is laid out with its size in the tab, so its rows show.
        assertTrue(list.getHeight() > 0);
        assertEquals("Ann Lee", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Contacts.getLookupUri(2L, "lookup-2"), opened.getData());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // texts measured as drawn
    public void meeTimePageListsTheMeeTimeContactsByName() throws InterruptedException {
        SignedInDevice.set(mApp);
        MeeTimeDeviceProvider.addDevice(3L, "Zoe Park", "13912345678", "comZ", "account-3");
        MeeTimeDeviceProvider.addDevice(4L, "Carl Wu", "+8615011112222", "comC", "account-4");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        try {
            ListView list = openMeeTimePage();
            List<String> names = names(list);
            // The first row is laid out in the list (a tall hidden network tip above the rows left none shown).
            View first = list.getChildAt(list.getHeaderViewsCount());
            assertNotNull(first);
            // The hidden tips above it (no network, calls across borders) take no room: it stands at the list's top.
            assertTrue(first.getTop() <= list.getHeaderViewsCount() * list.getDividerHeight());
            assertEquals("Zoe Park", ((TextView) first.findViewById(R.id.hicall_contact_name)).getText().toString()
                    .replaceAll("[\\u202a-\\u202e]", ""));
            assertEquals(List.of("Zoe Park", "Carl Wu"), names);
        } finally {
            MeeTimeDeviceProvider.clear();
        }
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void inChinaInChineseTheIndexShowsTheLetterInViewWithItsFamilyNames() throws InterruptedException {
        SignedInDevice.set(mApp);
        MeeTimeDeviceProvider.addDevice(5L, "\u767d\u51b0", "BAI BING", "13912340005", "comB", "account-5");
        MeeTimeDeviceProvider.addDevice(6L, "\u767d\u96ea", "BAI XUE", "13912340006", "comX", "account-6");
        MeeTimeDeviceProvider.addDevice(7L, "\u8303\u51b0", "FAN BING", "13912340007", "comF", "account-7");
        MeeTimeDeviceProvider.addDevice(3L, "\u5f20\u4f1f", "ZHANG WEI", "13912345678", "comZ", "account-3");
        MeeTimeDeviceProvider.addDevice(4L, "\u8d75\u654f", "ZHAO MIN", "+8615011112222", "comC", "account-4");
        // Contacts enough (under #) for the list's index to show.
        for (long id = 10; id < 40; id++) {
            MeeTimeDeviceProvider.addDevice(id, "#" + id, "139000000" + id, "com" + id, "account-" + id);
        }
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        try {
            ListView list = openMeeTimePage();
            assertEquals(List.of("\u767d\u96ea", "\u8303\u51b0", "\u5f20\u4f1f"), names(list).subList(1, 4));
            View root = list.getRootView();
            // The pinned letter over the rows stands on the list's own colour.
            assertEquals(((ColorDrawable) root.getBackground()).getColor(),
                    ((ColorDrawable) root.findViewById(R.id.hicall_pinned_header_view).getBackground()).getColor());
            ListView families = root.findViewById(R.id.familyname_overlay_list);
            TextView letter = root.findViewById(R.id.overlay_phonebook_textview);
            // A scroll leaves no letter standing.
            list.setSelection(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(letter.isShown());
            // While the index is held and dragged (to Bai Xue, B's second row, over Fan's), the letter in view
            // shows with its family names under it (their index is built on a pool thread); let go, they go.
            touchIndex(list, MotionEvent.ACTION_DOWN, 30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            touchIndex(list, MotionEvent.ACTION_MOVE, 10);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 100 && shown.isEmpty(); i++) {
                Thread.sleep(20);
                list.setSelection(list.getHeaderViewsCount() + 1);
                shadowOf(Looper.getMainLooper()).idle();
                shown.clear();
                for (int row = 0; row < families.getChildCount(); row++) {
                    shown.add(((TextView) families.getChildAt(row)).getText().toString());
                }
            }
            assertTrue(letter.isShown());
            assertEquals("B", letter.getText().toString());
            assertTrue(families.isShown());
            assertEquals(List.of("\u767d"), shown);
            touchIndex(list, MotionEvent.ACTION_UP, 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertFalse(letter.isShown() || families.isShown());
        } finally {
            MeeTimeDeviceProvider.clear();
        }
    }

    @Test
    @Config(application = MainApplication.class) // the main menu, as the app's start sets it up
    public void inTheMainMenuAMeeTimeContactWithAStoryHasTheRingRoundItsPhoto() throws InterruptedException {
        // Zoe's MeeTime account has an unread story; the main menu's contact tab marks it (the call
        // service grants the app its permission; the device reports the app's task in front).
        SignedInDevice.set(mApp);
        shadowOf(mApp).grantPermissions("com.huawei.hwvoipservice.PRIVACY_WRITE");
        SharedPreferencesHelper.put(mApp, "user_info_version", "1");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(mApp, MainMenuActivity.class);
        shadowOf(mApp.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        MeeTimeDeviceProvider.addDevice(3L, "Zoe Park", "13912345678", "comZ", "account-3");
        Robolectric.setupContentProvider(MeeTimeDeviceProvider.class, ContactsContract.AUTHORITY);
        ContactStoryModel story = new ContactStoryModel();
        story.setUserId("account-3");
        story.setStoryCount(1);
        ContactStoryEventDispatcher.getInstance().onStoryListAvailable(Collections.singletonList(story));
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            ((ViewPager) menu.get().findViewById(R.id.view_pager))
                    .setCurrentItem(ContactListsFragment.TAB_POS_MEETIME_CONTACTS);
            ListView list = ((MeeTimeAlphaIndexerListView) menu.get().findViewById(R.id.contact_list))
                    .getDelegateListView();
            View zoe = null;
            for (int i = 0; i < 100 && zoe == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                for (int row = 0; row < list.getChildCount(); row++) {
                    TextView name = list.getChildAt(row).findViewById(R.id.hicall_contact_name);
                    if (name != null && name.getText().toString().contains("Zoe Park")) {
                        zoe = list.getChildAt(row);
                    }
                }
            }
            assertNotNull(zoe);
            View ring = zoe.findViewById(R.id.contact_story_boarder_imageview);
            assertTrue(ring.isShown() && ring.getWidth() > 0);
        } finally {
            menu.pause().stop().destroy();
            ContactStoryEventDispatcher.getInstance().onStoryListAvailable(null);
            MeeTimeDeviceProvider.clear();
        }
    }

    /** The tabs' classes are kept per process: the app's start (in one test here) registers them again. */
    @BeforeClass
    @AfterClass
    public static void forgetTabs() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    /** Opens the contact tab's MeeTime page and waits for its contacts. */
    private static ListView openMeeTimePage() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ContactListsFragment()).commitNow();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(ContactListsFragment.TAB_POS_MEETIME_CONTACTS);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((MeeTimeAlphaIndexerListView) activity.findViewById(R.id.contact_list)).getDelegateListView();
        for (int i = 0; i < 100 && names(list).size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    /** Touches the list's index, at its top, at the given height. */
    private static void touchIndex(ListView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, list.getWidth() - 4, y, 0));
    }

    /** The names of the list's contacts, in its order. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getCount(); row++) {
            TextView name = list.getAdapter().getView(row, null, list).findViewById(R.id.hicall_contact_name);
            if (name != null) {
                names.add(name.getText().toString().replaceAll("[\\u202a-\\u202e]", ""));
            }
        }
        return names;
    }

    @Test
    public void withoutContactsPermissionThePanelAskingForItShowsInsteadOfTheLists() {
        shadowOf(mApp).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new ContactListsFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_contacts_permission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_pager).getVisibility());
    }
}
