/*
 * Feeds a chat message to the message engine through a fake IM service and checks the notification
 * it posts. signIn clears the engine, stores the account, device id, phone number and privacy
 * state, and starts the engine with a Proxy service. The proxy keeps each callback the engine
 * registers, and the dispatcher is then registered as the engine's listener. Each test hands a
 * message Bundle to every kept callback and polls the shadow NotificationManager, advancing the
 * main looper one second per pass. forgetEngine clears the per-process state: static singletons,
 * listeners, stores and preferences.
 */
package com.huawei.himsg.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.engine.im.EngineState;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.msn.HwMsnManager;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.R;
import com.huawei.himsg.datasource.groupsinfo.receiver.ClientGroupEventListener;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.UserConfigInfoImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A message that the IM service hands in while no chat is open: the message engine stores it and
 * tells the app's message dispatcher (CaasKitMsgDispatcher, registered as the engine's listener),
 * which posts a new-message notification; from a sender who is no contact it tells of a stranger's
 * message without showing the text. Its "mark as read" action marks the message read and removes
 * the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMessageNotificationTest {
    /**
     * Encrypted uid of the signed-in account, the callee of each message and the userId of the
     * store query.
     */
    private static final String ME = "me0123456789";

    /**
     * Sender account id. The test sets up no contact for it, so the notification treats it as a
     * stranger.
     */
    private static final String PEER = "peer0123456789";

    /**
     * Filled by the proxy's registerCallback case while HwMsgManager.init runs; the tests deliver
     * messages through these callbacks.
     */
    private final List<ICaasImCallback> callbacks = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void signIn() {
        // An earlier test's engine may still be set up with its own IM service.
        EngineState.forget();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // "dev-me" is also each message's message_to_com_id, so the message is addressed to this
        // device.
        SharedPreferencesUtils.saveDeviceCommunicationID(app, "dev-me");
        SharedPreferencesUtils.savePhoneNumber(app, "+8613900000000");
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        SharedPreferencesUtils.putHiCallEnableState(app, true);
        // The user's profile has been synced (a user with none is told of that instead).
        SharedPreferencesHelper.put(app, "user_info_version", "7");
        HwMsgManager.setUserConfigInfoCallback(new UserConfigInfoImpl(app));
        // The proxy stands in for the whole ICaasImService interface; each method call goes to the
        // lambda, keyed by method name.
        HwMsgManager.init(app, (ICaasImService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasImService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "registerCallback":
                        callbacks.add((ICaasImCallback) args[0]);
                        return null;
                    // Gives the engine a server time equal to the local clock.
                    case "getServerCurrentTime":
                        return System.currentTimeMillis();
                    // Identity-based hashCode and equals let the proxy sit in sets and maps like
                    // an ordinary object.
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        // Boolean methods get FALSE because unboxing a null into a primitive
                        // boolean throws. All other methods get null.
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }
            }));
        // Registers the dispatcher with the engine, so received messages reach the notification
        // code.
        CaasKitMsgDispatcher.getInstance().registerMsgListenerToCaasKit();
    }

    /** The engine and the dispatcher's registrations are kept per process. */
    @After
    public void forgetEngine() {
        HwMsgManager.setOnMessageReceivedListener(null);
        CaasKitMsgDispatcher.getInstance().unregisterMsgResendFailBroadcastReceiver();
        CaasKitMsgDispatcher.getInstance().unregisterTransferToSessionBroadcastReceiver();
        // Drops the ClientGroupEventListener that the dispatcher's registration put in
        // HwMsnManager's static set, so listeners do not pile up across tests.
        Set<?> groupListeners = ReflectionHelpers.getStaticField(HwMsnManager.class, "sGroupEventListeners");
        groupListeners.removeIf(ClientGroupEventListener.class::isInstance);
        // Closes and forgets every per-user store, so the next test opens a store with none of
        // this test's messages.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
        ClassLoader loader = getClass().getClassLoader();
        // Nulls the cached singletons, so the next test's engine builds new ones around its own
        // service and context.
        for (String engineClass : new String[] {"MessageSender", "MessageReceiver", "MessageDataManager"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader,
                "com.huawei.caas.messages.engine.im." + engineClass), "sInstance", null);
        }
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader,
            "com.huawei.caas.messages.engine.im.MessageDataManager"), "sContext", null);
        // Removes the engine's app-state listener from AppStateManager's static registration.
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMsgManager.class, "sImAppStateListener"));
        HwMsgManager.setUserConfigInfoCallback(null);
        // Drops the IM service held in the engine's own preferences helper; it is a different
        // class from the app's SharedPreferencesUtils.
        com.huawei.caas.messages.engine.common.SharedPreferencesUtils.setImService(null);
        SharedPreferencesUtils.removeDeviceCommunicationID(app);
    }

    @Test
    public void receivedTextFromAStrangerPostsANotificationWithoutTheText() throws Exception {
        // An empty list would mean the engine never registered with the fake service, and no
        // message could be delivered.
        assertFalse("the receiver registers its callback", callbacks.isEmpty());
        Bundle message = new Bundle();
        // A one-to-one chat message of content type 1 with text, from PEER to ME on device
        // "dev-me". The key names are used as they stand.
        message.putInt("message_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        message.putInt("message_content_type", 1);
        message.putInt("message_operation_ype", 1);
        message.putLong("message_seq", 9);
        message.putString("message_content", "dinner at seven?");
        message.putString("global_message_id", "g-notify-1");
        message.putString("message_caller_phone_number", "+8613800000003");
        message.putString("message_caller_account_id", PEER);
        message.putString("message_callee_account_id", ME);
        message.putString("message_to_com_id", "dev-me");
        message.putLong("message_time", System.currentTimeMillis());
        // Each registered callback gets the same Bundle, as the IM service would deliver it.
        for (ICaasImCallback callback : callbacks) {
            callback.onMessageReceived(PEER, message);
        }

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Allows up to 8 s of real time. Each pass advances the main looper 1 s, so the 5 s wait
        // is covered within five passes.
        long deadline = System.currentTimeMillis() + 8000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < deadline) {
            // A notification waits up to 5 s for the unread count's sync before it is shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Exactly one notification is posted for the one message.
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        assertEquals("com.huawei.himessage.newmsg", shown.getChannelId());
        // The sender is no contact: the notification says a stranger wrote, without the text.
        assertEquals(app.getString(R.string.im_message_stranger_message_title),
            String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));

        // Its "mark as read" action hands the thread to NotificationIntentService.
        Notification.Action mark = null;
        // Finds the action by its title; if several titles matched, the last one would be kept.
        for (Notification.Action action : shown.actions) {
            if (app.getString(R.string.msg_notification_resend_mark).contentEquals(action.title)) {
                mark = action;
            }
        }
        assertNotNull("the notification offers mark as read", mark);
        // The PendingIntent's saved intent is the one the action would fire.
        Intent markIntent = shadowOf(mark.actionIntent).getSavedIntent();
        // handleIntent runs the service's work on the test thread.
        Robolectric.buildIntentService(NotificationIntentService.class, markIntent).create().handleIntent();
        deadline = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s until the notification is removed.
        while (!shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the notification goes", shadowOf(manager).getAllNotifications().isEmpty());
        // Looks the message up by its body in ME's store and reads its read flag.
        try (Cursor cursor = app.getContentResolver().query(MessageTable.Messages.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), new String[] {"read"}, "body = ?",
            new String[] {"dinner at seven?"}, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("the message is read", 1, cursor.getInt(0));
        }
    }

    @Test
    public void receivedSatelliteReplyWhoseBodyIsNoReplyStillPostsANotification() throws Exception {
        // Content type 40 is a satellite reply; this one's body is plain text, not a reply.
        Bundle message = new Bundle();
        // Otherwise the same as the first test's message, with its own sequence number (10) and
        // global message id.
        message.putInt("message_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        message.putInt("message_content_type", 40);
        message.putInt("message_operation_ype", 1);
        message.putLong("message_seq", 10);
        message.putString("message_content", "on my way");
        message.putString("global_message_id", "g-notify-40");
        message.putString("message_caller_phone_number", "+8613800000003");
        message.putString("message_caller_account_id", PEER);
        message.putString("message_callee_account_id", ME);
        message.putString("message_to_com_id", "dev-me");
        message.putLong("message_time", System.currentTimeMillis());
        for (ICaasImCallback callback : callbacks) {
            callback.onMessageReceived(PEER, message);
        }

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        long deadline = System.currentTimeMillis() + 8000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        // The shape of the notification is not checked here; it only has to be posted once.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
    }
}
