package com.huawei.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.MessageListAdapter;
import com.huawei.message.chat.ui.MessageChatActivity;
import com.huawei.message.chat.ui.MessageOperateWindow;
import com.huawei.message.chat.ui.TextMsgPreviewActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * A chat (MessageChatActivity, opened from its thread as the thread list does): it shows the
 * messages the message store holds for the thread, a typed text goes through the message engine
 * to the IM service and shows in the chat, a message the IM service hands in is stored and shown,
 * a double tap on a text opens its preview, revoke in a sent message's menu asks the IM service to
 * revoke it, and a place chosen on the map is stored as a location message for the media transfer
 * service. The IM, media transfer and login services run outside the app: recording ones stand in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class MessageChatTest {
    private static final String ME = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    private static final String PEER = "fedcba9876543210fedcba9876543210fedcba9876543210fedcba9876543210";

    private static final String PEER_NUMBER = "+8613800000001";

    private static final String MY_NUMBER = "+8613900000000";

    private final List<MessageParams> sent = new CopyOnWriteArrayList<>();

    private final List<ICaasImCallback> callbacks = new CopyOnWriteArrayList<>();

    private final List<Long> revoked = new CopyOnWriteArrayList<>();

    private Application app;

    /** The app's tabs are kept per process: each start of the app registers them again. */
    @BeforeClass
    @AfterClass
    public static void forgetTabs() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    @Before
    public void signIn() {
        forgetEngine();
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // No media effect service on this device: binding it fails, as on a phone without it.
        shadowOf(app).declareActionUnbindable("com.huawei.mediaeffect.MediaEffectService");
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePhoneNumber(app, MY_NUMBER);
        // The account's number is kept encrypted with a platform keystore key, which this host
        // lacks (it is stored as given and reads back empty): the current user is given it as if
        // it had been decrypted.
        User me = AccountUtils.getCurrentUser().get();
        ReflectionHelpers.setField(me, "oldEncryptPhone", SharedPreferencesUtils.getString(app, "hicall_phone_number"));
        ReflectionHelpers.setField(me, "oldDecryptPhone", MY_NUMBER);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        HwMsgManager.setUserConfigInfoCallback(new UserConfig());
        HwMsgManager.init(app, (ICaasImService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasImService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "sendMessage":
                        sent.add((MessageParams) args[2]);
                        return null;
                    case "revokeMessage":
                        revoked.add((Long) args[0]);
                        return null;
                    case "registerCallback":
                        callbacks.add((ICaasImCallback) args[0]);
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

    /**
     * The message engine keeps its sender, receiver, store context and per-user stores per process
     * from the first init (the media service's likewise): forget them so that this test's engine
     * talks to this test's services and store.
     */
    @After
    public void forgetEngine() {
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
        User me = AccountUtils.getCurrentUser().get();
        ReflectionHelpers.setField(me, "oldEncryptPhone", null);
        ReflectionHelpers.setField(me, "oldDecryptPhone", null);
        for (String engineClass : new String[] {"MessageSender", "MessageReceiver", "MessageDataManager"}) {
            ReflectionHelpers.setStaticField(
                ReflectionHelpers.loadClass(getClass().getClassLoader(),
                    "com.huawei.caas.messages.engine.im." + engineClass), "sInstance", null);
        }
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
            "com.huawei.caas.messages.engine.im.MessageDataManager"), "sContext", null);
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMsgManager.class, "sImAppStateListener"));
        HwMsgManager.setUserConfigInfoCallback(null);
        com.huawei.caas.messages.engine.common.SharedPreferencesUtils.setImService(null);
        ReflectionHelpers.setStaticField(HiMsgManagerFactory.class, "sMessageManager", Optional.empty());
        HwMtsManager.destroy();
        for (String mtsClass : new String[] {"MtsMsgSenderHandler", "MtsMsgReceiveHandler", "MtsDataManager"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.huawei.caas.messages.engine.mts." + mtsClass), "sInstance", null);
        }
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMtsManager.class,
                "sMtsAppStateListener"));
        ReflectionHelpers.setField(CaasServicePoolAdapter.getInstance(), "mLoginService", null);
        ((AtomicBoolean) ReflectionHelpers.getField(CaasServicePoolAdapter.getInstance(), "isBound")).set(false);
        forgetTabs();
    }

    @Test
    public void typedTextIsSentToTheImServiceAndShownInTheChat() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        assertTrue(threadId > 0);
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", "hi there");
        received.put("content_type", 1);
        received.put("type", 1);
        received.put("address", PEER);
        received.put("msg_opt", 1);
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        app.getContentResolver().insert(messagesUri(), received);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("hi there"));
        assertTrue(bodies(adapter).toString(), bodies(adapter).contains("hi there"));

        MeeTimeEmoticonsEditText input = chat.findViewById(R.id.chat_message_edit_text);
        input.getDelegateEditText().setText("hello");
        // The send button drops a click within 500 ms of the device's start (its double-click guard).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View send = chat.findViewById(R.id.chat_message_send_bt);
        send.performClick();
        await(() -> !sent.isEmpty() && bodies(adapter).contains("hello"));

        assertEquals(1, sent.size());
        assertEquals("hello", sent.get(0).getTextContent());
        assertTrue(bodies(adapter).toString(), bodies(adapter).contains("hello"));
        assertEquals("the input is cleared", "", input.getDelegateEditText().getText().toString());
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"thread_id"},
            "body = ?", new String[] {"hello"}, null)) {
            assertNotNull(cursor);
            assertTrue(cursor.moveToFirst());
            assertEquals("stored in the chat's thread", threadId, cursor.getLong(0));
        }
    }

    @Test
    public void messageFromTheImServiceIsStoredAndShownInTheOpenChat() throws Exception {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        assertTrue("the receiver registers its callback", !callbacks.isEmpty());

        Bundle message = new Bundle();
        message.putInt("message_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        message.putInt("message_content_type", 1);
        message.putInt("message_operation_ype", 1);
        message.putLong("message_seq", 7);
        message.putString("message_content", "are you there?");
        message.putString("global_message_id", "g-received-1");
        message.putString("message_caller_phone_number", PEER_NUMBER);
        message.putString("message_caller_account_id", PEER);
        message.putString("message_callee_account_id", ME);
        message.putString("message_to_com_id", ME);
        message.putLong("message_time", System.currentTimeMillis());
        for (ICaasImCallback callback : callbacks) {
            callback.onMessageReceived(PEER, message);
        }
        await(() -> bodies(adapter).contains("are you there?"));

        assertTrue(bodies(adapter).toString(), bodies(adapter).contains("are you there?"));
        try (Cursor cursor = app.getContentResolver().query(messagesUri(), new String[] {"thread_id", "type"},
            "body = ?", new String[] {"are you there?"}, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("stored in the peer's thread", threadId, cursor.getLong(0));
            assertEquals("as received", 1, cursor.getInt(1));
        }
    }

    @Test
    public void doubleTapOnATextOpensItsPreview() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", "a long text to read in full");
        received.put("content_type", 1);
        received.put("type", 1);
        received.put("address", PEER);
        received.put("msg_opt", 1);
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        app.getContentResolver().insert(messagesUri(), received);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("a long text to read in full"));
        TextView bubble = bubble(chat, "a long text to read in full");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        bubble.performClick();
        bubble.performClick();
        Intent started = shadowOf(chat).getNextStartedActivity();
        assertNotNull("a double tap opens the preview", started);
        assertEquals(TextMsgPreviewActivity.class.getName(), started.getComponent().getClassName());
        TextMsgPreviewActivity preview = Robolectric.buildActivity(TextMsgPreviewActivity.class, started)
            .setup().get();
        TextView shown = preview.findViewById(R.id.im_chat_text_message_preview);
        assertEquals("a long text to read in full", shown.getText().toString());
    }

    @Test
    public void revokeFromASentMessagesMenuAsksTheImServiceToRevokeIt() throws InterruptedException {
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        ContentValues sentText = new ContentValues();
        sentText.put("thread_id", threadId);
        sentText.put("body", "oops, wrong chat");
        sentText.put("content_type", 1);
        sentText.put("type", 2);
        sentText.put("address", PEER);
        sentText.put("msg_opt", 2);
        sentText.put("global_msg_id", "g-sent-1");
        sentText.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        sentText.put("date", System.currentTimeMillis());
        long messageId = Long.parseLong(app.getContentResolver().insert(messagesUri(), sentText).getLastPathSegment());
        // The server's time comes from the call service's login service (outside the app): one that
        // tells the time stands in.
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        ReflectionHelpers.setField(pool, "mLoginService", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasLoginService.class}, (proxy, method, args) ->
                "getServerNowTime".equals(method.getName()) ? System.currentTimeMillis() : null));
        ((AtomicBoolean) ReflectionHelpers.getField(pool, "isBound")).set(true);
        MessageChatActivity chat = openChat(threadId);
        MessageListAdapter adapter = adapter(chat);
        await(() -> bodies(adapter).contains("oops, wrong chat"));
        TextView bubble = bubble(chat, "oops, wrong chat");

        bubble.performLongClick();
        MessageOperateWindow menu = ReflectionHelpers.getField(adapter, "mOperateWindow");
        assertNotNull("a long press opens the message's menu", menu);
        assertTrue(menu.isFloatMenuShow());
        ActionMode shown = ReflectionHelpers.getField(menu, "mActionMode");
        assertNotNull(shown);
        menu.onActionItemClicked(shown, new RoboMenuItem(5));
        await(() -> !revoked.isEmpty());

        assertEquals(List.of(messageId), revoked);
    }

    @Test
    public void placeChosenOnTheMapIsStoredAsALocationMessageForTheMediaService() throws Exception {
        List<String> mtsCalls = new CopyOnWriteArrayList<>();
        HwMtsManager.init(app, (ICaasMtsService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasMtsService.class}, (proxy, method, args) -> {
                mtsCalls.add(method.getName());
                switch (method.getName()) {
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "createEncoder":
                        return 0;
                    default:
                        return null;
                }
            }));
        long threadId = MessageDbUtil.getOrCreateThreadId(PEER, PEER_NUMBER, PEER, 0, 0);
        MessageChatActivity chat = openChat(threadId);
        File snapshot = new File(app.getCacheDir(), "mapScreenShot_1.jpg");
        Files.write(snapshot.toPath(), new byte[] {1, 2, 3});
        Intent chosen = new Intent().putExtra("latitude", 31.2304).putExtra("longitude", 121.4737)
            .putExtra("file_note", "{\"title\":\"People's Square\",\"subtitle\":\"Huangpu\"}")
            .putExtra("location_path", snapshot.getPath());

        // The map screen (opened by the chat for request 106) hands the chosen place back.
        chat.getSupportFragmentManager().findFragmentByTag(MessageChatActivity.MESSAGE_CHAT)
            .onActivityResult(106, Activity.RESULT_OK, chosen);
        String[] columns = {"thread_id", "content_type", "type", "latitude", "longitude", "file_note"};
        await(() -> {
            try (Cursor cursor = app.getContentResolver().query(messageFilesUri(), columns,
                "content_type = 7 AND latitude != 0", null, null)) {
                return cursor != null && cursor.getCount() > 0;
            }
        });

        try (Cursor cursor = app.getContentResolver().query(messageFilesUri(), columns, "content_type = 7", null,
            null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("in the chat's thread", threadId, cursor.getLong(0));
            assertEquals(31.2304, cursor.getDouble(3), 1e-6);
            assertEquals(121.4737, cursor.getDouble(4), 1e-6);
            assertTrue(cursor.getString(5), cursor.getString(5).contains("People's Square"));
        }
    }

    private static Uri messageFilesUri() {
        return MessageTable.Messages.MESSAGE_FILE_VIEW.buildUpon().appendQueryParameter("userId", ME).build();
    }

    private static TextView bubble(MessageChatActivity chat, String body) {
        RecyclerView list = chat.findViewById(R.id.chat_message_list);
        int position = bodies(adapter(chat)).indexOf(body);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull("the message's row is shown", row);
        TextView bubble = row.itemView.findViewById(R.id.chat_message_item_text);
        assertEquals(body, bubble.getText().toString());
        return bubble;
    }

    private MessageChatActivity openChat(long threadId) throws InterruptedException {
        ThreadItem thread = MessageDbManager.getInstance().queryThreadById(threadId).get();
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(ActivityStartUtils.startMessageChatActivity(list, thread));
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(MessageChatActivity.class.getName(), started.getComponent().getClassName());
        MessageChatActivity chat = Robolectric.buildActivity(MessageChatActivity.class, started).setup().get();
        await(() -> chat.findViewById(R.id.chat_message_list) != null
            && ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter() != null);
        return chat;
    }

    private static MessageListAdapter adapter(MessageChatActivity chat) {
        return (MessageListAdapter) ((RecyclerView) chat.findViewById(R.id.chat_message_list)).getAdapter();
    }

    private static Uri messagesUri() {
        return MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
    }

    private static List<String> bodies(MessageListAdapter adapter) {
        List<String> bodies = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            bodies.add(adapter.getMessageItemBody(i));
        }
        return bodies;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    private static final class UserConfig implements UserConfigInfoInterface {
        @Override
        public String getAccountId(String accountId) {
            return ME;
        }

        @Override
        public String getComId(String comId) {
            return "c1";
        }

        @Override
        public String getDeviceId(String deviceId) {
            return "d1";
        }

        @Override
        public int getDeviceType(int deviceType) {
            return 0;
        }

        @Override
        public String getPhoneNumber(String phoneNumber) {
            return MY_NUMBER;
        }
    }
}
