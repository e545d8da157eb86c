package com.huawei.hiim.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.hicaas.aidl.ICaasServicePool;
import com.huawei.hiim.R;
import com.huawei.hiim.ui.data.Conversation;
import com.huawei.message.application.MessageApplicationUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writing and sending on the message board's compose screen, started for a device (its
 * communication id): the screen looks up the device's thread, the typed text goes through the working
 * message and the board message engine, which stores it in the board's outbox under that thread and
 * hands it to the IM service that the message start gave it (the one the call service's pool gives). The board's store (content://com.huawei.meetime.hiim and .board.hiim)
 * is the manifest's HiImProvider; the IM service records what it is given. The screen colours its
 * bars with the vendor framework's toolbar colour (androidhwext:color/hwtoolbar_background, the
 * stand-in package that tools/vendor_res.py adds to the resource table).
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeMessageActivityTest {
    /** A device's communication id (digits: contacts are keyed by the digits of their number). */
    private static final String PEER = "20231214000001";

    private final List<Object[]> mSent = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // The message start hands the IM service that the call service's pool gives to the board's
        // engine as well as to the chat's.
        Binder im = new Binder();
        im.attachInterface(recordingService(im), ICaasImService.class.getName());
        ICaasServicePool pool = new ICaasServicePool.Stub() {
            @Override
            public IBinder queryCaasService(int serviceType) {
                return serviceType == 3 ? im : null;
            }
        };
        ReflectionHelpers.setField(MessageApplicationUtils.getInstance(), "mCaasServicePool", pool);
        ReflectionHelpers.callInstanceMethod(MessageApplicationUtils.getInstance(), "initService",
            ReflectionHelpers.ClassParameter.from(int.class, 3));
    }

    @Test
    public void typedMessageIsSentFromTheScreenAndStoredInTheDeviceThread() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ComposeMessageActivity.class)
            .putExtra("extra_deviceComId", PEER)
            .putExtra("extra_display_name", "Tablet");
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The vendor toolbar colour is light: the status bar gets dark icons.
        assertTrue((screen.getWindow().getDecorView().getSystemUiVisibility()
            & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        EditText editor = screen.findViewById(R.id.embedded_text_editor);
        View send = screen.findViewById(R.id.send_message);
        // The input bar shows under the messages.
        assertTrue(editor.getHeight() > 0 && send.getHeight() > 0);
        assertFalse(send.isEnabled());
        editor.setText("hello");
        assertTrue(send.isEnabled());
        send.performClick();

        long deadline = System.currentTimeMillis() + 5000;
        while (mSent.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The editor is cleared once the message goes out.
        assertEquals("", editor.getText().toString());
        assertEquals(1, mSent.size());
        assertEquals(PEER, mSent.get(0)[1]);
        MessageParams params = (MessageParams) mSent.get(0)[2];
        assertNotNull(params);
        assertEquals("hello", params.getTextContent());
        // The board's store holds the message in the device's thread as an outbox row, under the
        // id the IM service was given.
        long threadId = Conversation.getOrCreateThreadId(app, Collections.singletonList(PEER));
        try (Cursor outbox = app.getContentResolver().query(Uri.parse("content://com.huawei.meetime.board.hiim/messages"),
                new String[] {"_id", "thread_id", "address", "type"}, null, null, null)) {
            assertNotNull(outbox);
            assertEquals(1, outbox.getCount());
            outbox.moveToFirst();
            assertEquals(outbox.getLong(0), ((Long) mSent.get(0)[0]).longValue());
            assertEquals(threadId, outbox.getLong(1));
            assertEquals(PEER, outbox.getString(2));
            assertEquals(4, outbox.getInt(3));
        }
    }

    @Test
    public void screenForADeviceWithoutDisplayNameIsTitledWithItsNumber() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ComposeMessageActivity.class).putExtra("extra_deviceComId", PEER);
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PEER, screen.getTitle().toString());
    }

    @Test
    public void screenStartedWithoutDeviceIsANewMessage() {
        Application app = RuntimeEnvironment.getApplication();
        ComposeMessageActivity screen = Robolectric.buildActivity(ComposeMessageActivity.class,
            new Intent(app, ComposeMessageActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.hiim_new_message_label), screen.getTitle().toString());
    }

    private ICaasImService recordingService(IBinder binder) {
        return (ICaasImService) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasImService.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "sendMessage":
                        mSent.add(args);
                        return null;
                    case "asBinder":
                        return binder;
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
