package com.huawei.hicontacts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;

import com.huawei.base.utils.AppHolder;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.story.ContactStoryEventDispatcher;
import com.huawei.hicontacts.testing.CallLogTestProvider;
import com.huawei.hicontacts.testing.ContactsTestProvider;
import com.huawei.hicontacts.utils.SplitScreenSelectedHelper;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.contacts.story.ContactStoryModel;
import com.huawei.meetime.login.HiCallProfileTracker;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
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

import java.util.Collections;

/**
 * A contact's detail: ContactDetailActivity, opened with the contact's URI by a signed-in user,
 * loads the contact from the contacts provider and shows its name and its phone number; tapping
 * the number calls it. The user's own card (ProfileSimpleCardActivity, as the contact list starts it)
 * loads the profile's contact and shows the saved MeeTime nickname and the own phone's call action.
 * A contact with two MeeTime accounts switches between them in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailTest {
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", mApp);
        SignedInDevice.set(mApp);
        Robolectric.setupContentProvider(ContactsTestProvider.class, ContactsContract.AUTHORITY);
        ContactsTestProvider.addContact(1L, "Ann Lee", "13800138000");
    }

    @After
    public void tearDown() {
        ContactsTestProvider.clear();
    }

    @Test
    public void contactOpenedFromTheListShowsItsName() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, 1L))
                .setClass(mApp, ContactDetailActivity.class);
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        TextView name = activity.findViewById(R.id.name);
        for (int i = 0; i < 100 && !"Ann Lee".contentEquals(name.getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Ann Lee", name.getText().toString());
        // The name and the nickname under it read on the header (white has 2.6:1 on this teal).
        assertReadOnTheHeader(activity, name, activity.findViewById(R.id.nick_name_view));
        // Its detail lists the phone number, formatted for the country, with its type.
        ViewGroup detail = activity.findViewById(R.id.contact_detail_container);
        ListView rows = detail.findViewById(R.id.detail_list);
        shadowOf(Looper.getMainLooper()).idle();
        // The detail list is laid out with its size under the header, so its rows show.
        assertTrue(rows.getHeight() > 0);
        View phone = rows.getChildAt(0);
        assertEquals("1 380-013-8000", ((TextView) phone.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Other", ((TextView) phone.findViewById(android.R.id.text2)).getText().toString());

        // Tapping the number calls it: the call goes to the sub (SIM) chooser with the number.
        phone.performClick();
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.android.contacts.action.CHOOSE_SUB", call.getAction());
        assertEquals("tel:1%20380-013-8000", call.getData().toString());
    }

    @Test
    public void ownCardShowsTheSavedNicknameAndTheOwnPhone() throws InterruptedException {
        // The user's own card, opened as the contact list opens it, on a phone signed in with a
        // nickname and number saved, whose profile holds this phone as the app wrote it.
        Object tracker = ReflectionHelpers.getStaticField(HiCallProfileTracker.class, "sInstance");
        ReflectionHelpers.setStaticField(HiCallProfileTracker.class, "sInstance", null);
        shadowOf(mApp).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        Robolectric.setupContentProvider(CallLogTestProvider.class, CallLog.AUTHORITY);
        ContactsTestProvider.addProfileDevice("com-phone-1", 2, "13912345678");
        HiSharedPreferencesUtils.saveMtNickName(mApp, "Zed");
        SharedPreferencesUtils.savePhoneNumber(mApp, "13912345678");
        SharedPreferencesUtils.saveHiCallProfileState(mApp, "hicall_profile_support_video", true);
        try {
            Activity list = Robolectric.buildActivity(Activity.class).setup().get();
            SplitScreenSelectedHelper.startProfileActivity(list);
            Intent intent = shadowOf(mApp).getNextStartedActivity();
            ProfileSimpleCardActivity activity =
                    Robolectric.buildActivity(ProfileSimpleCardActivity.class, intent).setup().get();
            TextView name = activity.findViewById(R.id.name);
            View video = activity.findViewById(R.id.video_action_layout);
            for (int i = 0; i < 100 && !("Zed".contentEquals(name.getText()) && video.isShown()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The card is the profile's contact, named by the saved nickname; the saved number's
            // phone gives it its MeeTime video call.
            assertEquals("Zed", name.getText().toString());
            assertTrue(video.isShown());
            // The action's label reads on the header as the name does.
            assertReadOnTheHeader(activity, video.findViewById(R.id.action_text));
        } finally {
            ReflectionHelpers.setStaticField(HiSharedPreferencesUtils.class, "sCurrentNickName", "");
            ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "sPhoneNumber", "");
            ReflectionHelpers.setStaticField(HiCallProfileTracker.class, "sInstance", tracker);
        }
    }

    @Test
    public void onTheLightThemeTheStatusBarGetsDarkIconsAndTheContentStaysUnderTheNavigationBar() {
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, 1L))
                .setClass(mApp, ContactDetailActivity.class);
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        int flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility() & flags);
    }

    /** Each text reads on each colour of the header's gradient. */
    private static void assertReadOnTheHeader(Activity activity, TextView... texts) {
        int[] header = ((GradientDrawable) activity.findViewById(R.id.detail_header_container).getBackground())
                .getColors();
        for (TextView text : texts) {
            for (int colour : header) {
                assertTrue(ColorUtils.calculateContrast(text.getCurrentTextColor(), colour) > 2.5);
            }
        }
    }

    @Test
    public void aContactWithTwoMeeTimeAccountsSwitchesBetweenThem() throws InterruptedException {
        // Ann Lee has two MeeTime accounts; her detail offers to change the account it calls.
        ContactsTestProvider.addMeeTimeAccount(1L, "account-1", "Ann", "13800138000");
        ContactsTestProvider.addMeeTimeAccount(1L, "account-2", "Annie", "13900139000");
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, 1L))
                .setClass(mApp, ContactDetailActivity.class);
        ActivityController<ContactDetailActivity> screen =
                Robolectric.buildActivity(ContactDetailActivity.class, intent).setup();
        ContactDetailActivity activity = screen.get();
        View change = activity.findViewById(R.id.change_account);
        for (int i = 0; i < 100 && !change.isShown(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        change.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SwitchMeetimeContactDialogFragment");
        ListView accounts = dialog.getDialog().findViewById(R.id.switch_meetime_contact_list);
        // The tip (the list's header), then each account by its nickname.
        assertEquals(3, accounts.getChildCount());
        assertEquals("Ann", ((TextView) accounts.getChildAt(1).findViewById(R.id.nick_name)).getText().toString());
        assertEquals("Annie", ((TextView) accounts.getChildAt(2).findViewById(R.id.nick_name)).getText().toString());
        assertTrue(accounts.getChildAt(1).getHeight() > 0);
        accounts.performItemClick(accounts.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the other account makes it the contact's MeeTime account (its raw contact primary),
        // written on the contacts' pool.
        String write = "update /raw_contacts primary_meetime_contact=1"
                + " where hw_account_id=? AND account_type =? [account-2, com.huawei.meetime.account]";
        for (int i = 0; i < 100 && !ContactsTestProvider.WRITES.contains(write); i++) {
            Thread.sleep(20);
        }
        assertTrue(ContactsTestProvider.WRITES.contains(write));
        screen.pause().stop().destroy();
    }

    @Test
    public void aContactWithAStoryShowsTheRingRoundThePhoto() throws InterruptedException {
        // Ann Lee's MeeTime account has an unread story; her detail rings her photo.
        ContactsTestProvider.addMeeTimeAccount(1L, "account-1", "Ann", "13800138000");
        ContactStoryModel story = new ContactStoryModel();
        story.setUserId("account-1");
        story.setStoryCount(1);
        ContactStoryEventDispatcher.getInstance().onStoryListAvailable(Collections.singletonList(story));
        Intent intent = new Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(Contacts.CONTENT_URI, 1L))
                .setClass(mApp, ContactDetailActivity.class);
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        View ring = activity.findViewById(R.id.contact_story_boarder_imageview);
        View photo = activity.findViewById(R.id.big_photo);
        int storySize = mApp.getResources().getDimensionPixelSize(R.dimen.contact_big_photo_size_with_story);
        for (int i = 0; i < 100 && photo.getLayoutParams().width != storySize; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(storySize, photo.getLayoutParams().width);
        assertTrue(ring.isShown());
        // Unread, the story rings the photo in another colour than a seen one's.
        assertNotEquals(mApp.getColor(R.color.st_create_border_read_color),
                (int) ReflectionHelpers.getField(ring, "mRingColor"));
        ContactStoryEventDispatcher.getInstance().onStoryListAvailable(null);
    }

    @Test
    public void aChildAccountsScreenLeftByBackEndsTheDetailOpenedFromAForm() {
        // A child account in China opens a contact from its form; the detail hands off to the
        // child screen, which the user leaves by back (no result, no data).
        SharedPreferencesUtils.setRegisterCountryCode(mApp, "CN");
        SharedPreferencesUtils.setChildAccount(mApp, true);
        Intent intent = new Intent(mApp, ContactDetailActivity.class).putExtra("params",
                "{\"uri\":\"content://com.android.contacts/contacts/1\",\"fromWhere\":\"fromFa\"}");
        ContactDetailActivity activity = Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
        Intent child = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(child, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
