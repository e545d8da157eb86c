/*
 * Signs a user in through shared preferences, registers the message content provider and starts
 * the messaging engine on a dynamic proxy for ICaasImService that records each sent MessageParams
 * in sent. The test opens the board activity with intent extras for a thread it creates first,
 * types a note, clicks send and polls the main looper until the proxy has recorded a send. It then
 * checks the recorded text, that the input is cleared, and the stored row's thread and service
 * type. The @After method closes the stores and nulls the engine singletons and the registered
 * listener, so the next test's init starts from nothing.
 */
package com.huawei.message.chat.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.UserConfigInfoImpl;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageBoardActivity;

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
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The message board of one of the user's devices, here a smart TV (MessageBoardActivity, opened
 * for the device's communication id and its board thread): a typed note goes to the IM service as
 * a device message (service type 5) to that device and is stored in the board's thread.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoardTest {
    /**
     * Saved as the account's encrypted uid, passed as the owner when the thread is created, and
     * sent again as the userId query parameter, so the final query reads this user's messages.
     */
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private static final String DEVICE = "dev-vision-01";

    /**
     * The proxy adds to this list, possibly off the test thread, while the test thread polls
     * isEmpty; a copy-on-write list allows both without locking.
     */
    private final List<MessageParams> sent = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        // Code that reads the application context through AppHolder gets this test's application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_PHONE_STATE);
        // Binding to this service action fails under Robolectric, so the activity gets no
        // connection to it.
        shadowOf(app).declareActionUnbindable("com.huawei.mediaeffect.MediaEffectService");
        // Routes resolver inserts and queries for the message authority to a real MessageProvider;
        // thread creation and the final query both depend on it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.saveDeviceCommunicationID(app, "dev-phone-me");
        SharedPreferencesUtils.savePhoneNumber(app, "+8613900000000");
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        SharedPreferencesUtils.putHiCallEnableState(app, true);
        // The user-config callback is set before init.
        HwMsgManager.setUserConfigInfoCallback(new UserConfigInfoImpl(app));
        // Calls on the proxy are dispatched by method name: sendMessage records its third
        // argument, getServerCurrentTime returns local time, and hashCode and equals use proxy
        // identity so the service can be compared and hashed; every other method returns null.
        HwMsgManager.init(app, (ICaasImService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasImService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "sendMessage":
                        sent.add((MessageParams) args[2]);
                        return null;
                    case "getServerCurrentTime":
                        return System.currentTimeMillis();
                    case "setSyncMessageMode":
                        return true;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    default:
                        return null;
                }
            }));
    }

    /** The engine's sender, receiver, store context and stores are kept per process. */
    @After
    public void forgetEngine() {
        // INSTANCES is a static map of open stores; closing and clearing it makes the next test
        // open fresh databases.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
        ClassLoader loader = getClass().getClassLoader();
        // Nulling each singleton makes the next HwMsgManager.init build new ones tied to the new
        // application.
        for (String engineClass : new String[] {"MessageSender", "MessageReceiver", "MessageDataManager"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader,
                "com.huawei.caas.messages.engine.im." + engineClass), "sInstance", null);
        }
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(loader,
            "com.huawei.caas.messages.engine.im.MessageDataManager"), "sContext", null);
        // Unregisters the listener that HwMsgManager keeps in sImAppStateListener, so listeners do
        // not pile up across tests.
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMsgManager.class, "sImAppStateListener"));
        HwMsgManager.setUserConfigInfoCallback(null);
        // Clears the IM service (here, the proxy) that the engine's own preferences class keeps.
        com.huawei.caas.messages.engine.common.SharedPreferencesUtils.setImService(null);
        SharedPreferencesUtils.removeDeviceCommunicationID(app);
    }

    @Test
    public void typedNoteIsSentToTheDeviceAndStoredInTheBoard() throws InterruptedException {
        // The 7 here is the same value later passed as the device_type extra; a positive id means
        // a thread row exists for the device.
        long threadId = MessageDbUtil.getOrCreateThreadId(DEVICE, "+8613900000000", ME, 50, 7);
        assertTrue(threadId > 0);
        Intent intent = new Intent(app, MessageBoardActivity.class)
            .putExtra("recipient_id", DEVICE)
            .putExtra("thread_id", threadId)
            .putExtra("recipient_name", "Vision")
            .putExtra("phone_number", "+8613900000000")
            .putExtra("device_type", 7);
        // setup() drives the activity through create, start, resume and visible.
        MessageBoardActivity board = Robolectric.buildActivity(MessageBoardActivity.class, intent).setup().get();
        // Advances the main looper by one second of simulated time so work posted during startup
        // runs before the input is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MeeTimeEmoticonsEditText input = board.findViewById(R.id.chat_message_edit_text);
        assertNotNull("the board has its input bar", input);
        input.getDelegateEditText().setText("charge me tonight");
        // The send button drops a click within 500 ms of the device's start (its double-click guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View send = board.findViewById(R.id.chat_message_send_bt);
        send.performClick();
        // Waits up to 5 s of wall time, idling the main looper and sleeping 20 ms each round so
        // work on other threads can reach sendMessage.
        long deadline = System.currentTimeMillis() + 5000;
        while (sent.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Exactly one send: a single click must not send twice.
        assertEquals(1, sent.size());
        assertEquals("charge me tonight", sent.get(0).getTextContent());
        assertEquals("", input.getDelegateEditText().getText().toString());
        // Finds the stored note by its body, reading back its thread id and service type.
        try (Cursor cursor = app.getContentResolver().query(MessageTable.Messages.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", ME).build(), new String[] {"thread_id", "msg_service_type"},
            "body = ?", new String[] {"charge me tonight"}, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("stored in the board's thread", threadId, cursor.getLong(0));
            assertEquals("as a device message", 5, cursor.getInt(1));
        }
    }
}
