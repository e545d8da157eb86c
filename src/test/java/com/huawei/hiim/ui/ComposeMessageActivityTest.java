package com.huawei.hiim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.message.engine.HwMessageEngine;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.hiim.ui.data.Contact;
import com.huawei.hiim.ui.data.Conversation;
import com.huawei.hiim.ui.data.RecipientIdCache;
import com.huawei.hiim.ui.data.WorkingMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writing and sending on the message board's compose screen, as its fragment does it for a device
 * (its communication id): the device's thread is looked up, the typed text goes through the working
 * message and the board message engine, which stores it in the board's outbox under that thread and
 * hands it to the IM service. The board's store (content://com.huawei.meetime.hiim and .board.hiim)
 * belonged to the call service app and is not in this app; here a small in-memory store answers for
 * it, and the IM service records what it is given. The screen itself does not open on plain Android:
 * it reads the vendor framework's toolbar colour (androidhwext:color/hwtoolbar_background).
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeMessageActivityTest {
    /** A device's communication id (digits: contacts are keyed by the digits of their number). */
    private static final String PEER = "20231214000001";

    private static final long THREAD_ID = 7L;

    private static final List<ContentValues> OUTBOX = new CopyOnWriteArrayList<>();

    private final List<Object[]> mSent = new CopyOnWriteArrayList<>();

    /** The board's store: one thread with the device as its recipient, an empty history, an outbox. */
    public static class BoardStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            List<String> path = uri.getPathSegments();
            if (path.get(0).equals("threadID") && PEER.equals(uri.getQueryParameter("recipient"))) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
                cursor.addRow(new Object[] {THREAD_ID});
                return cursor;
            }
            if (path.get(0).equals("canonical-addresses")) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "address"});
                cursor.addRow(new Object[] {3L, PEER});
                return cursor;
            }
            if (path.size() == 1 && path.get(0).equals("conversations")) {
                MatrixCursor cursor = new MatrixCursor(projection);
                Object[] row = new Object[projection.length];
                row[0] = THREAD_ID;
                row[3] = "3";
                cursor.addRow(row);
                return cursor;
            }
            return new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            OUTBOX.add(values);
            return ContentUris.withAppendedId(uri, 10L + OUTBOX.size());
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        OUTBOX.clear();
        Robolectric.buildContentProvider(BoardStore.class).create("com.huawei.meetime.hiim");
        Robolectric.buildContentProvider(BoardStore.class).create("com.huawei.meetime.board.hiim");
        HwMessageEngine.init(app, recordingService());
    }

    @Test
    public void typedMessageIsStoredInTheDeviceThreadAndSent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // What the screen does for a device: its caches, the device's thread and a working message.
        Contact.init(app);
        RecipientIdCache.init(app);
        long threadId = Conversation.getOrCreateThreadId(app, Collections.singletonList(PEER));
        Conversation conversation = Conversation.get(app, threadId, false);
        assertEquals(THREAD_ID, conversation.getThreadId());
        assertEquals(PEER, conversation.getRecipients().get(0).getNumber());
        List<String> heard = new CopyOnWriteArrayList<>();
        WorkingMessage message = WorkingMessage.createEmpty(app, new WorkingMessage.MessageStatusListener() {
            @Override
            public void onPreMessageSent() {
                heard.add("pre");
            }

            @Override
            public void onMessageSent() {
                heard.add("sent");
            }

            @Override
            public void onMessageSendFailed(String reason) {
                heard.add("failed " + reason);
            }

            @Override
            public void onPreAudioMessageSent() {
                heard.add("audio");
            }
        });
        message.setConversation(conversation);
        message.setText("hello");
        message.send();

        long deadline = System.currentTimeMillis() + 5000;
        while ((mSent.isEmpty() || heard.size() < 2) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }

        assertEquals(Arrays.asList("pre", "sent"), heard);
        assertEquals(1, mSent.size());
        assertEquals(11L, mSent.get(0)[0]);
        assertEquals(PEER, mSent.get(0)[1]);
        MessageParams params = (MessageParams) mSent.get(0)[2];
        assertNotNull(params);
        assertEquals("hello", params.getTextContent());
        assertEquals(1, OUTBOX.size());
        assertEquals(THREAD_ID, OUTBOX.get(0).getAsLong("thread_id").longValue());
        assertEquals(PEER, OUTBOX.get(0).getAsString("address"));
    }

    private ICaasImService recordingService() {
        return (ICaasImService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasImService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "sendMessage":
                        mSent.add(args);
                        return null;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "recording IM service";
                    default:
                        Class<?> type = method.getReturnType();
                        if (type == boolean.class) {
                            return false;
                        }
                        if (type == int.class || type == long.class) {
                            return type == int.class ? (Object) 0 : (Object) 0L;
                        }
                        return null;
                }
            });
    }
}
