/*
 * Robolectric tests of the three ways into sharing to a chat: ShareToChatActivity with a shared
 * text, the entrance activity forwarding an outside app's share to the bottom sheet, and the
 * entrance activity forwarding a widget's pick request to ShareToChatFromFaActivity. signIn sets
 * the Application into AppHolder and BaseApplication, registers MessageProvider, stores an account
 * and privacy consent, grants permissions and clears the process-wide group manager and contact
 * cache; closeTheScreens destroys each screen started through open and puts every static it
 * touched back. storeTheChats must run before a screen opens: it seeds a contacts provider, a chat
 * with the contact and a chat of a group. row polls the picker's list until a row shows a name,
 * and the tests tap that row and check the preview or the result returned to the widget.
 */
package com.huawei.message.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.haf.application.BaseApplication;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.meetime.JumpEntranceActivity;
import com.huawei.meetime.SignedInDevice;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.model.ForwardMessage;
import com.huawei.message.chat.ui.picker.ChatPickPreviewFragment;
import com.huawei.message.chat.ui.share.ChatPickBottomActivity;
import com.huawei.message.chat.ui.share.ShareToChatActivity;
import com.huawei.message.chat.ui.share.ShareToChatBottomActivity;
import com.huawei.message.chat.ui.share.ShareToChatFromFaActivity;
import com.huawei.message.threads.ThreadListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Sharing to a chat: a text shared to ShareToChatActivity opens the chat picker with its recent chats
 * header, and its group chats row opens the group picker (ChatPickBottomActivity) for groups. Shared from
 * another app, the share goes through the entrance screen to the share sheet (ShareToChatBottomActivity),
 * and from the widget card to its chat picker (ShareToChatFromFaActivity): both list the stored chats, a
 * contact's and a group's, and a picked chat gets the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToChatTest {
    private Application app;

    /**
     * The context BaseApplication held before signIn; restored in closeTheScreens because
     * setBaseContext changes a process-wide static.
     */
    private Context appContextBefore;

    /** The screens opened: closed after the test (their fragments register with process-wide buses). */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // As the app's start gives it (the contacts of the chats are read through it).
        appContextBefore = BaseApplication.getAppContext();
        BaseApplication.setBaseContext(app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // Records privacy consent as given now, before any screen starts.
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Moves the wall clock 10 000 ms past the uptime clock, so time-since checks against an
        // earlier event see more than ten seconds gone.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
        // The group manager (the chats' contacts) is made once a process, for the Application of its time:
        // make it for this one. The contacts' cache is kept per process too.
        ReflectionHelpers.setStaticField(HiMsgManagerFactory.class, "sGroupManager", Optional.empty());
        ContactCache.getInstance().clearAllPhoneUser();
    }

    @After
    public void closeTheScreens() {
        // Pausing, stopping and destroying each opened screen lets its fragments unregister from
        // the process-wide buses before the next test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        ReflectionHelpers.setStaticField(HiMsgManagerFactory.class, "sGroupManager", Optional.empty());
        ContactCache.getInstance().clearAllPhoneUser();
        // Undoes the message feature flag that storeTheChats forces on by reflection.
        AppConfig.getInstance().resetIsSupportMessageFeature();
        // Resets the static country field so the next test does not start with this test's value.
        ReflectionHelpers.setStaticField(SharedPreferencesUtils.class, "countryIsoFromSp", "");
        // Set through the field directly, since appContextBefore may be a context setBaseContext
        // would not simply put back.
        ReflectionHelpers.setStaticField(BaseApplication.class, "sAppContext", appContextBefore);
    }

    @Test
    public void sharedTextOpensThePickerWhoseGroupRowOpensTheGroupPicker() throws InterruptedException {
        // A plain-text ACTION_SEND addressed straight to the activity class, with "hello" as its
        // text.
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, ShareToChatActivity.class)
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        ShareToChatActivity screen = Robolectric.buildActivity(ShareToChatActivity.class, share).setup().get();
        // The group row is added only after the picker has loaded, so the test polls up to 5 real
        // seconds, idling the looper 100 ms and sleeping 10 ms per pass.
        long deadline = System.currentTimeMillis() + 5000;
        while (screen.findViewById(R.id.im_chat_msg_forward_select_group_layout) == null
            && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        View recent = screen.findViewById(R.id.im_chat_msg_forward_select_recent_label_header);
        assertNotNull("the picker's header is shown", recent);
        assertTrue("the picker's list fills the screen", screen.findViewById(R.id.base_select_list).getHeight() > 0);
        // The header's left title must be the string resource for recent chats.
        assertEquals(app.getString(R.string.im_chat_message_forward_select_recent),
            ((TextView) recent.findViewById(R.id.hwsubheader_title_left)).getText().toString());

        screen.findViewById(R.id.im_chat_msg_forward_select_group_layout).performClick();
        // Returns null when the click started nothing, which the next assertion turns into a clear
        // failure.
        ShadowActivity.IntentForResult groups = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the group row opens the group picker", groups);
        assertEquals(ChatPickBottomActivity.class.getName(), groups.intent.getComponent().getClassName());
        // The group picker is asked for content type 1, read back with -1 as the value when the
        // extra is missing.
        assertEquals("groups are picked", 1, groups.intent.getIntExtra("content_type", -1));
        ChatPickBottomActivity picker = Robolectric.buildActivity(ChatPickBottomActivity.class, groups.intent)
            .setup().get();
        // The group picker's edit area must be exactly as tall as the content view.
        assertEquals("the group picker fills the screen", picker.findViewById(android.R.id.content).getHeight(),
            picker.findViewById(R.id.moments_edit).getHeight());
    }

    @Test
    public void theShareSheetListsTheChatsAndAPickedChatGetsTheSharedText() throws InterruptedException {
        storeTheChats();
        // The component is named by a class-name string, as an outside app addresses the share,
        // and the intent goes to JumpEntranceActivity, which must start the bottom sheet.
        Intent share = new Intent(Intent.ACTION_SEND)
            .setComponent(new ComponentName(app, "com.huawei.message.ShareToChatActivity"))
            .setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello");
        // open keeps the controller for teardown; the next started activity is the one the
        // entrance screen forwarded to.
        Intent sheet = shadowOf(open(Robolectric.buildActivity(JumpEntranceActivity.class, share)))
            .getNextStartedActivity();
        assertEquals(ShareToChatBottomActivity.class.getName(), sheet.getComponent().getClassName());
        ShareToChatBottomActivity screen = open(Robolectric.buildActivity(ShareToChatBottomActivity.class, sheet));

        // Used only as a wait: it fails if the group chat Family never appears in the list.
        row(screen, "Family");
        // The list's container must take the content height minus the handle bar and the toolbar,
        // so the three add up to the sheet.
        assertEquals("the picker fills the sheet under its handle and title bar",
            screen.findViewById(android.R.id.content).getHeight() - screen.findViewById(R.id.title_handle_bar).getHeight()
                - screen.findViewById(R.id.share_hwtoolbar).getHeight(), screen.findViewById(R.id.child_view).getHeight());
        // Tapping the contact's row picks her chat for the shared text.
        row(screen, "Olivia").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // get fails the test here if no preview was created.
        ChatPickPreviewFragment preview = screen.getPreviewDialog().get();
        assertTrue("the pick brings up the share's preview", preview.isAdded());
        ForwardMessage message = ReflectionHelpers.getField(preview, "mForwardMessage");
        assertEquals("hello", message.getShareInfo().getText());
        // The first recipient is the contact whose chat storeTheChats seeded.
        assertEquals(ThreadListTest.CONTACT, message.getUserList().get(0).getAccountId());
    }

    @Test
    public void theWidgetsPickerListsTheChatsAndAPickedGroupGoesBackToTheWidget() throws InterruptedException {
        storeTheChats();
        // The form id 5 and click index 1 are arbitrary values that the picker must hand back
        // unchanged in its result.
        Intent pick = new Intent(app, JumpEntranceActivity.class).putExtra("fa_form_pick_hi_message_chat", true)
            .putExtra("message_form_id", 5L).putExtra("message_current_click_index", 1);
        Intent picker = shadowOf(open(Robolectric.buildActivity(JumpEntranceActivity.class, pick)))
            .getNextStartedActivity();
        assertEquals(ShareToChatFromFaActivity.class.getName(), picker.getComponent().getClassName());
        ShareToChatFromFaActivity screen = open(Robolectric.buildActivity(ShareToChatFromFaActivity.class, picker));

        // Waits until the contact's chat is listed too, so both stored chats are shown before the
        // tap.
        row(screen, "Olivia");
        // The widget's picker picks one chat (its setConfig): a tap on the row is the pick.
        row(screen, "Family").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tap alone ends the pick: the screen sets RESULT_OK and finishes without a preview.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // g1 is the group's global id stored by storeTheChats, and the result marks it as a group
        // chat.
        assertEquals("g1", result.getStringExtra("message_chat_id_text"));
        assertTrue(result.getBooleanExtra("is_group_chat", false));
        assertEquals(5L, result.getLongExtra("message_form_id", -1L));
        assertEquals(1, result.getIntExtra("message_current_click_index", -1));
        assertTrue(screen.isFinishing());
    }

    /** A chat with the contact Olivia (the system's contacts hold her) and a chat of my group Family. */
    private void storeTheChats() {
        // Forces the message feature on; closeTheScreens resets it.
        ReflectionHelpers.setField(AppConfig.getInstance(), "isSupportMessageFeature", Boolean.TRUE);
        SignedInDevice.set(app);
        // Installs ThreadListTest's contacts provider under the system contacts authority so the
        // contact is found there.
        Robolectric.setupContentProvider(ThreadListTest.OneMeeTimeContact.class, ContactsContract.AUTHORITY);
        // The picker finds the contacts of its chats by their numbers formatted for the account's country.
        SharedPreferencesUtils.putPhoneNumberCountryIso(app, "CN");
        // A received message from the contact makes her chat one of the stored chats.
        ThreadListTest.receive(ThreadListTest.CONTACT, ThreadListTest.CONTACT_NUMBER, "see you");
        ContentValues group = new ContentValues();
        group.put("global_group_id", "g1");
        group.put("name", "Family");
        group.put("status", 0);
        group.put("type", 0);
        // The manager uid equals the encrypted uid saved in signIn, so the group is the signed-in
        // user's own.
        group.put("group_manager_uid", "me0123456789");
        app.getContentResolver().insert(GroupDbHelper.generateGroupUri().build(), group);
        // Creates or finds the thread for g1 and stores a message from the contact in it, so the
        // group also has a chat.
        ThreadListTest.receive(MessageDbUtil.getOrCreateThreadId("g1", "g1", "g1", 10, 0), ThreadListTest.CONTACT, "see you");
    }

    /**
     * Adds the controller before setup so closeTheScreens destroys it.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.setup().get();
    }

    /** The picker's row that shows the name, once the list has laid it out. */
    private static View row(Activity screen, String name) throws InterruptedException {
        // Each pass idles the looper 100 ms and rescans the list, since a RecyclerView has
        // children only for rows it has laid out; after 5 real seconds it throws.
        long deadline = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RecyclerView list = screen.findViewById(R.id.base_select_list);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // Only the row's select area is matched and returned, so a click goes to the part
                // of the row that handles taps.
                View area = list.getChildAt(i).findViewById(R.id.base_select_area);
                if (area != null && holds(area, name)) {
                    return area;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no row shows " + name);
    }

    /**
     * Searches the view tree depth first: a TextView matches when its text, stripped of Unicode
     * format characters, starts with the given text; a ViewGroup matches when any child does; any
     * other view does not match. For example, "Olivia" wrapped in direction marks as U+202A Olivia
     * U+202C becomes "Olivia" and matches.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().replaceAll("\\p{Cf}", "").startsWith(text);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
