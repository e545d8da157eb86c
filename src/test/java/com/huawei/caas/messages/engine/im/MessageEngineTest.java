/*
 * Runs the message engine against a proxy standing in for the IM service. recordingService()
 * answers the calls the engine makes and records each sendMessage argument and each registered
 * callback. Before init, the message provider is created and UserConfig is set, so the engine
 * stores messages under the user id that UserConfig reports. The handoff to the service is awaited
 * by polling with a five-second deadline. EngineState.forget runs before and after each test, so
 * the engine binds to this test's proxy and store.
 */
package com.huawei.caas.messages.engine.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages through the message engine: HwMsgManager hands a text message to the IM service (a
 * recording service here, the server side is not in the app) after MessageProvider stored it in
 * the user's message store.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageEngineTest {
    /**
     * getAccountId always answers this id, so the stored rows are read back under userId=u1.
     */
    private static final String USER_ID = "u1";

    private static final String PEER_ACCOUNT = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    /**
     * Filled from inside the proxy, possibly on another thread than the test's, and read by the
     * test thread, hence a copy-on-write list.
     */
    private final List<MessageParams> sent = new CopyOnWriteArrayList<>();

    private final List<ICaasImCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * Returned by getClientKeyGroup; it stays null unless a test sets it, and the long-text test
     * puts a private key at index 1.
     */
    private String[] clientKeyGroup;

    /** The engine is kept per process (one JVM runs every test): this test starts and leaves it fresh. */
    @Before
    @After
    public void forgetEngine() {
        EngineState.forget();
    }

    @Test
    public void sendStoresMessageAndHandsItToService() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers the provider under its authority so that the content URIs queried below reach
        // it.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        HwMsgManager.setUserConfigInfoCallback(new UserConfig());
        HwMsgManager.init(context, recordingService());
        // init registers a callback with the service, and the proxy's registerCallback case
        // records it.
        assertTrue("the sender registers its callback", !callbacks.isEmpty());

        HwMessageData message = new HwMessageData(HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT, "hello");
        message.setRecipient(PEER_ACCOUNT);
        message.setRecipientAccountId(PEER_ACCOUNT);
        message.setRecipientPhoneNumber("+8613800000000");
        assertEquals(HwMsgManager.RET_OK, HwMsgManager.sendMessage(message));

        // Waits up to 5000 ms, in 20 ms steps, for the service to receive the message.
        long deadline = System.currentTimeMillis() + 5000;
        while (sent.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(1, sent.size());
        assertEquals("hello", sent.get(0).getTextContent());

        // The userId parameter points the query at u1's message store.
        Uri messages = MessageTable.Messages.CONTENT_URI.buildUpon().appendQueryParameter("userId", USER_ID).build();
        try (Cursor cursor = context.getContentResolver().query(messages, new String[] {"_id", "body", "thread_id"},
            null, null, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // The stored row's id equals the msgId handed to the service, which ties the stored
            // message to the sent one.
            assertEquals(sent.get(0).getMsgId(), cursor.getLong(0));
            assertEquals("hello", cursor.getString(1));
            Uri threads = MessageTable.Threads.CONTENT_URI.buildUpon().appendQueryParameter("userId", USER_ID).build();
            try (Cursor thread = context.getContentResolver().query(threads,
                new String[] {"_id", "recipient_number", "message_count"}, "_id = " + cursor.getLong(2), null, null)) {
                assertNotNull(thread);
                assertTrue(thread.moveToFirst());
                assertEquals("+8613800000000", thread.getString(1));
                assertEquals("the stored message counts in its thread", 1, thread.getInt(2));
            }
        }
    }

    @Test
    public void longTextWithEmojiAtPieceBorderArrivesWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        // A text over 5500 UTF-8 bytes goes out in pieces of 2000 chars, signed with the client key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        // The EC private key, PKCS#8-encoded and Base64 without line breaks, sits at index 1 of
        // the key group; the other two entries are empty.
        clientKeyGroup = new String[] {"", Base64.encodeToString(generator.generateKeyPair().getPrivate().getEncoded(),
            Base64.NO_WRAP), ""};
        HwMsgManager.setUserConfigInfoCallback(new UserConfig());
        HwMsgManager.init(context, recordingService());

        StringBuilder text = new StringBuilder();
        // The text is 1999 'a', then the emoji's surrogate pair at char indexes 1999 and 2000,
        // then 3600 'b': 5601 chars and 1999+4+3600 = 5603 UTF-8 bytes. It is therefore split, and
        // a cut at char 2000 would fall between the two halves of the pair.
        for (int i = 0; i < 1999; i++) {
            text.append('a');
        }
        text.append("\uD83D\uDE00");
        for (int i = 0; i < 3600; i++) {
            text.append('b');
        }
        HwMessageData message = new HwMessageData(HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT, text.toString());
        message.setRecipient(PEER_ACCOUNT);
        message.setRecipientAccountId(PEER_ACCOUNT);
        message.setRecipientPhoneNumber("+8613800000000");
        assertEquals(HwMsgManager.RET_OK, HwMsgManager.sendMessage(message));

        long deadline = System.currentTimeMillis() + 5000;
        while (sent.size() < 3 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        // 5601 chars in pieces of at most 2000 give three pieces, whether the emoji ends the first
        // piece or starts the second.
        assertEquals(3, sent.size());
        // Each piece travels on its own as UTF-8 text; the pieces joined give the typed text.
        StringBuilder joined = new StringBuilder();
        for (MessageParams piece : sent) {
            // Encoding to UTF-8 replaces a lone surrogate, so a piece holding only half the emoji
            // would break the equality below.
            joined.append(new String(piece.getTextContent().getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8));
        }
        assertEquals(text.toString(), joined.toString());
    }

    /**
     * Every ICaasImService call lands in this handler. hashCode, equals and toString are answered
     * so the proxy can be kept in collections and logged; any other call returns null.
     */
    private ICaasImService recordingService() {
        return (ICaasImService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {ICaasImService.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "sendMessage":
                        // The message is sendMessage's third argument.
                        sent.add((MessageParams) args[2]);
                        return null;
                    case "registerCallback":
                        callbacks.add((ICaasImCallback) args[0]);
                        return null;
                    case "getClientKeyGroup":
                        return clientKeyGroup;
                    case "getServerCurrentTime":
                        // Server time is the local clock.
                        return System.currentTimeMillis();
                    case "setSyncMessageMode":
                        return true;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "recording IM service";
                    default:
                        return null;
                }
            });
    }

    /**
     * Answers fixed values whatever is passed in; u1 from getAccountId is the user id whose store
     * the test reads.
     */
    private static final class UserConfig implements UserConfigInfoInterface {
        @Override
        public String getAccountId(String accountId) {
            return USER_ID;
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
            return "+8613900000000";
        }
    }
}
