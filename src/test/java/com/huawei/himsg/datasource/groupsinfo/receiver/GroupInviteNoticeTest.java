/*
 * Checks what happens when the group listener receives a type "2" invitation for the signed-in
 * user. The test method signs a user in, starts the message provider, hands the engine that user
 * and listens for member-change broadcasts. It then passes the invitation straight to
 * ClientGroupEventListener.onGroupInvite and polls the messages table for the notice, since the
 * call may return before the notice is written. Next it checks the notice's thread and drains the
 * main looper so the queued broadcast arrives. forgetUser undoes every piece of per-process state
 * the test set up.
 */
package com.huawei.himsg.datasource.groupsinfo.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.msn.common.NotifyInviteGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.UserConfigInfoImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An invitation to a group that the group service hands to the app's group listener
 * (ClientGroupEventListener, which CaasKitMsgDispatcher registers with the group service): for an
 * invitation that waits for the user (type 2) the inviter's chat gets an unread invitation notice
 * holding the group, and the screens listening for member changes are told who joined which group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteNoticeTest {
    /**
     * Encrypted uid of the signed-in account. It is also the invited member and the userId query
     * parameter on every read of the store.
     */
    private static final String ME = "me0123456789";

    /**
     * The inviter's account id, expected both on the notice row and as the notice thread's
     * recipient.
     */
    private static final String INVITER = "inviter0123456789";

    /**
     * Holds each member-change broadcast in the order the receiver gets it. The test asserts on it
     * after idling the main looper.
     */
    private final List<Intent> changes = new CopyOnWriteArrayList<>();

    /**
     * Registered in the test method and unregistered in forgetUser, so it cannot outlive the test
     * that filled its list.
     */
    private final BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changes.add(intent);
        }
    };

    private Application app;

    /**
     * The engine's user, the message store's user and stores and the device's communication id
     * are kept per process.
     */
    @After
    public void forgetUser() {
        LocalBroadcastManager.getInstance(app).unregisterReceiver(changeReceiver);
        HwMsgManager.setUserConfigInfoCallback(null);
        // Clearing the cached user makes the next test's getCurrentUser read its own signed-in
        // account again.
        ReflectionHelpers.setField(MessageDbManager.getInstance(), "mCurrentUser", null);
        SharedPreferencesUtils.removeDeviceCommunicationID(app);
        // Closes every per-user database helper and empties the static map, so the next test opens
        // a fresh store.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
    }

    @Test
    public void invitationWaitingForTheUserIsNotedInTheInvitersChat() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // The code under test gets its context from AppHolder, so the Robolectric application is
        // put there.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Registers the provider under the engine's authority, so content resolver calls on
        // MessageTable URIs reach it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.saveDeviceCommunicationID(app, "dev-me");
        // The message services' start (MessageApplicationUtils.onCreate) hands the engine the user.
        HwMsgManager.setUserConfigInfoCallback(new UserConfigInfoImpl(app));
        // Loads the current user into MessageDbManager before the invitation arrives; forgetUser
        // later clears that cached user.
        MessageDbManager.getInstance().getCurrentUser();
        LocalBroadcastManager.getInstance(app).registerReceiver(changeReceiver,
            new IntentFilter("com.huawei.meetime.GROUP.MEMBER.CHANGED"));
        AccountInfoEntity inviter = new AccountInfoEntity();
        inviter.setAccountId(INVITER);
        inviter.setPhoneNumber("+8613800000002");
        inviter.setUserNickName("Ann");
        AccountInfoEntity me = new AccountInfoEntity();
        me.setAccountId(ME);
        // Group "global-g7", invite type "2" (waits for the user), from Ann, with ME as the only
        // member.
        NotifyInviteGroupEntity invite = new NotifyInviteGroupEntity();
        invite.setGroupId("global-g7");
        invite.setInviteType("2");
        invite.setGroupInvitorInfo(inviter);
        invite.setGroupMemberInfo(List.of(me));

        // Called directly on the test thread, the way the group service would deliver it.
        new ClientGroupEventListener().onGroupInvite(invite);
        // The cursor indexes used below follow this order: 0 thread_id, 1 read, 2 body, 4
        // account_id.
        String[] columns = {"thread_id", "read", "body", "msg_opt", "account_id"};
        // Polls every 20 ms for up to 5 s. If no notice appears, the loop ends and the count
        // assertion fails with 0.
        long deadline = System.currentTimeMillis() + 5000;
        while (notices(columns) == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        long threadId;
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), columns, "address = ?",
            new String[] {"SysNotifyInvite"}, null)) {
            assertNotNull(cursor);
            // Exactly one notice; a second row for the same invitation fails here.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            threadId = cursor.getLong(0);
            // A read value of 0 leaves the notice unread.
            assertEquals("waits unread for the user", 0, cursor.getInt(1));
            // The body is passed as the failure message, so a body without the group id shows up
            // in the report.
            assertTrue(cursor.getString(2), cursor.getString(2).contains("global-g7"));
            assertEquals("from the inviter", INVITER, cursor.getString(4));
        }
        // The notice's thread is looked up by the _id read above, also scoped to ME.
        try (Cursor thread = app.getContentResolver().query(MessageTable.Threads.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), new String[] {"recipient_account_id", "recipient_number"},
            "_id = " + threadId, null, null)) {
            assertNotNull(thread);
            assertTrue(thread.moveToFirst());
            assertEquals("the inviter's chat", INVITER, thread.getString(0));
            assertEquals("+8613800000002", thread.getString(1));
        }
        // LocalBroadcastManager delivers through a main-looper handler, so the broadcast only
        // reaches changeReceiver once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.size());
        assertEquals("global-g7", changes.get(0).getStringExtra("groupId"));
        // The extra defaults to true when missing, so a broadcast without isLeave fails this
        // check.
        assertEquals(List.of(ME), changes.get(0).getStringArrayListExtra("accountIdList"));
        assertFalse(changes.get(0).getBooleanExtra("isLeave", true));
    }

    /**
     * Returns 0 for a null cursor, so the polling loop keeps waiting instead of throwing.
     */
    private int notices(String[] columns) {
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), columns, "address = ?",
            new String[] {"SysNotifyInvite"}, null)) {
            return cursor == null ? 0 : cursor.getCount();
        }
    }

    private static android.net.Uri messagesUri() {
        return MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
    }
}
