/*
 * Robolectric tests of starting a group chat from the thread list. The first test triggers the
 * empty list's new-chat action from a plain Activity, builds the contact selector it started, and
 * checks that the group chats row starts the group selector. The second stores a group with two
 * members, starts the group selector the way the contact selector's row does, taps the group, and
 * then opens the chat intent it produced to check that the chat's title stops left of the top
 * bar's buttons. signIn registers MessageProvider, stores an account, consent and permissions, and
 * saves BaseApplication's context, which restore puts back after each test.
 */
package com.huawei.message.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.haf.application.BaseApplication;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.threads.ui.NewCreateGroupChatActivity;
import com.huawei.message.threads.ui.QueryGroupChatActivity;
import com.huawei.message.threads.ui.QueryGroupSelector;
import com.huawei.message.threads.utils.MessageFragmentUtils;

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
import java.util.function.BooleanSupplier;

/**
 * New group chats from the thread list: the empty list's "new chat" opens the contact selector
 * (NewCreateGroupChatActivity) with its "group chats" row, which opens the group selector
 * (QueryGroupChatActivity); picking a stored group there opens its chat, whose title stops at the top
 * bar's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatSelectorTest {
    private Application app;

    /**
     * Saved so restore can undo the setBaseContext call made in the group chat test.
     */
    private Context appContextBefore;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Registers a real MessageProvider so the group and member inserts below have a database
        // to go to.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
        // Past the selector's duplicate-click guard.
        SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10_000L);
        // Read after the rest of the setup, but before any test sets its own base context.
        appContextBefore = BaseApplication.getAppContext();
    }

    @After
    public void restore() {
        // Written through the field, putting back exactly the context read in signIn.
        ReflectionHelpers.setStaticField(BaseApplication.class, "sAppContext", appContextBefore);
    }

    @Test
    public void newChatOpensTheContactSelectorWhoseGroupRowOpensTheGroupSelector() throws InterruptedException {
        // A bare Activity stands in as the host that emptyHeaderPicClick starts the selector from.
        Activity threads = Robolectric.buildActivity(Activity.class).setup().get();
        MessageFragmentUtils.emptyHeaderPicClick(threads);
        // The selector is started for a result; its intent is used to build the real screen next.
        Intent selector = shadowOf(threads).getNextStartedActivityForResult().intent;
        assertEquals(NewCreateGroupChatActivity.class.getName(), selector.getComponent().getClassName());

        NewCreateGroupChatActivity screen = Robolectric.buildActivity(NewCreateGroupChatActivity.class, selector)
            .setup().get();
        // await returns only once the group chats row exists and is shown, or fails after 5
        // seconds.
        View groups = await(screen, R.id.group_chat_list);
        groups.performClick();
        // Null here would mean the row's click started nothing.
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("the group row opens the group selector", next);
        assertEquals(QueryGroupChatActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    @Test
    public void aPickedGroupOpensItsChat() throws InterruptedException {
        // A name longer than the top bar (a text's width here is one pixel a character).
        String name = "Family and friends of the hiking club, ".repeat(8).trim();
        // The name is 39 characters repeated 8 times, 312, trimmed of its last space to 311; group
        // stores it with global id g1 and returns the new row's id.
        long id = group("g1", name);
        // Two members, so the row must show the member count as "(2)".
        member(id, "me0123456789");
        member(id, "other0123456");
        Activity newChat = Robolectric.buildActivity(Activity.class).setup().get();
        // As the contact selector's group row asks for it.
        QueryGroupSelector.create(newChat).setOrderByUpdateTime(true).setMultiSelect(false)
            .setSupportSearch(true).startForResult(0);
        // The intent the selector started, used as is to build the group selector screen.
        Intent intent = shadowOf(newChat).getNextStartedActivityForResult().intent;
        // visible attaches the window, without which isShown stays false and await never returns
        // the row.
        QueryGroupChatActivity screen = Robolectric.buildActivity(QueryGroupChatActivity.class, intent).setup().visible().get();
        TextView row = await(screen, R.id.group_select_name);
        // The row shows the full name followed by the member count in brackets.
        assertEquals("the name with the member count", name + "(2)", row.getText().toString());
        // One more 20 ms of looper time lets the shown row get its size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue("the group's row is laid out", row.getHeight() > 0);

        ((View) row.getParent().getParent()).performClick();
        // Runs the click's handling, which starts the chat screen.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertNotNull("the chat of the group is opened", chat);
        // Compared as a string, the class name the chat intent must carry.
        assertEquals("com.huawei.message.chat.ui.MessageChatActivity", chat.getComponent().getClassName());
        // The extras tie the chat to the stored group: its global id, the group flag, its row id
        // and its 2 members.
        assertEquals("g1", chat.getStringExtra("recipient_id"));
        assertTrue(chat.getBooleanExtra("is group", false));
        assertEquals(id, chat.getLongExtra("group ID", 0L));
        assertEquals(2, chat.getIntExtra("group member number", 0));

        // The chat's title ends where the top bar's buttons begin (the chat reads the app's base
        // context).
        BaseApplication.setBaseContext(app);
        // No media effect service on this device: binding it fails, as on a phone without it.
        shadowOf(app).declareActionUnbindable("com.huawei.mediaeffect.MediaEffectService");
        // The controller is kept so the finally block can destroy the chat screen.
        ActivityController<MessageChatActivity> opened = Robolectric.buildActivity(MessageChatActivity.class, chat)
            .setup();
        try {
            // Waits for the title view, then for the group name to be filled in.
            TextView shown = await(opened.get(), com.huawei.message.R.id.chat_top_user_name);
            long deadline = System.currentTimeMillis() + 5000;
            // The name is set asynchronously; each pass idles the looper 100 ms and sleeps 10 ms,
            // for up to 5 real seconds.
            while (shown.getText().length() == 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            // The name is fitted to the title's width after the next layout.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The profile area holds the title; its right edge must not pass the buttons' left
            // edge.
            View title = opened.get().findViewById(com.huawei.message.R.id.chat_top_user_profile);
            View buttons = opened.get().findViewById(com.huawei.message.R.id.chat_top_buttons);
            assertTrue("the title has room", title.getWidth() > 0);
            assertTrue("the title stops at the buttons", title.getRight() <= buttons.getLeft());
        } finally {
            // Destroyed even when an assertion fails, so the chat screen does not outlive the
            // test.
            opened.pause().stop().destroy();
        }
    }

    /**
     * Inserts a group row and returns the id parsed from the last path segment of the returned
     * Uri; a null Uri or a non-numeric segment makes this throw.
     */
    private long group(String globalId, String name) {
        ContentValues values = new ContentValues();
        values.put("global_group_id", globalId);
        values.put("name", name);
        values.put("status", 0);
        values.put("type", 0);
        values.put("group_manager_uid", "me0123456789");
        return Long.parseLong(app.getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
    }

    /**
     * Adds one member to the group by its row id; is_chairman 0 makes the member a plain one.
     */
    private void member(long groupId, String address) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("is_chairman", 0);
        app.getContentResolver().insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }

    /**
     * Polls up to 5 real seconds until the view exists and is shown; after the deadline a view
     * that exists but is hidden is still returned, and only a missing one fails, with its resource
     * name. The cast to T is unchecked.
     */
    private static <T extends View> T await(Activity screen, int id) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        View view = screen.findViewById(id);
        while ((view == null || !view.isShown()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
            view = screen.findViewById(id);
        }
        assertNotNull("shown: " + screen.getResources().getResourceEntryName(id), view);
        return (T) view;
    }
}
