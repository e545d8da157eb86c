/*
 * Sends one message to a peer with no contact through the message engine and follows the stored
 * chat through the thread list, the strangers screen and the batch-delete screen, until the
 * confirmed deletion empties the store and the screen finishes. The engines are wired to proxy
 * services from service() and to the fixed identity in UserConfig before the send. The test then
 * waits first for the thread list's strangers entry and then for the manager's stranger list to
 * hold the peer's thread. The engines, their per-user stores and the thread list's lists are kept
 * per process, so forgetEngine resets them both before and after the test.
 */
package com.huawei.message.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.aidl.common.AppStateManager;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.engine.common.UserConfigInfoInterface;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.mts.HwMtsManager;
import com.huawei.caas.messages.engine.provider.MessageDbHelper;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageStrangerActivity;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.ui.threadsbatchdelete.ThreadsBatchDeleteActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Map;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Strangers and batch delete: a chat the message engine stored with no contact is folded under
 * the thread list's strangers entry and listed on the strangers screen (MessageStrangerActivity);
 * its batch delete (ThreadsBatchDeleteActivity) checks it and, after the confirmation, the engine
 * removes the thread from the store and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadsBatchDeleteTest {
    /**
     * ME is both the signed-in account's encrypted uid and the account id UserConfig reports to
     * the engine, and every store query here passes it as the userId parameter.
     */
    private static final String ME = "me0123456789";

    /**
     * PEER is the recipient and the recipient's account id, and the wait on the manager's stranger
     * list matches the thread by it.
     */
    private static final String PEER = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    @Test
    public void checkedChatIsDeletedFromTheStoreAfterTheConfirmation() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Library code that reaches the application through AppHolder gets the Robolectric
        // application.
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        // Creating the provider under the table's authority lets content resolver calls on
        // MessageTable URIs, from the engine and from threads(), reach one store.
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
        // With the privacy notice agreed to, the thread list returns chats instead of an empty
        // list.
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        // The callback is set before init, so the engine has an account, device and phone number
        // to stamp on the message it stores.
        HwMsgManager.setUserConfigInfoCallback(new UserConfig());
        // The IM engine is bound to a proxy of its service.
        HwMsgManager.init(app, service(ICaasImService.class));
        // The message service connection hands the app both engines.
        HwMtsManager.init(app, service(ICaasMtsService.class));

        HwMessageData message = new HwMessageData(HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT, "hello");
        message.setRecipient(PEER);
        message.setRecipientAccountId(PEER);
        message.setRecipientPhoneNumber("+8613800000000");
        // RET_OK means the engine accepted the message.
        assertEquals(HwMsgManager.RET_OK, HwMsgManager.sendMessage(message));
        // The peer is no contact: the thread list folds the chat under its strangers entry, and
        // the strangers screen lists it. The engine stores the thread, then (on its own thread) the
        // message that dates it, and then marks the thread modified; the list, once it has read the
        // thread, reads it again only after that mark: wait for the list to fold it.
        await(() -> ThreadListManager.getInstance().getNewThreadList(0).stream()
            .anyMatch(ThreadItem::isStrangerEntry));
        // setup() takes the strangers screen through create, start and resume, so it loads and
        // lays out its list.
        MessageStrangerActivity strangerChats = Robolectric.buildActivity(MessageStrangerActivity.class).setup().get();
        await(() -> ThreadListManager.getInstance().getStrangerThreadList().stream()
            .anyMatch(t -> PEER.equals(t.getRecipientId())));
        assertTrue("the strangers' chats fill the screen",
            strangerChats.findViewById(R.id.stranger_message_thread_list).getHeight() > 0);

        // The "source" extra set to "stranger" has the batch-delete screen list the strangers'
        // chats.
        Intent strangers = new Intent(app, ThreadsBatchDeleteActivity.class).putExtra("source", "stranger");
        ThreadsBatchDeleteActivity screen =
            Robolectric.buildActivity(ThreadsBatchDeleteActivity.class, strangers).setup().get();
        RecyclerView rows = screen.findViewById(R.id.threads_batch_delete_recyclerView);
        // Measuring and laying the list out at a fixed 1080 by 1920 size makes the RecyclerView
        // bind its rows, so getChildAt below has views to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        View delete = screen.findViewById(R.id.multi_select_bottom_delete);
        assertFalse("nothing checked, nothing to delete", delete.isEnabled());
        // Clicking the last laid-out row checks its chat, which enables the delete button.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        assertTrue(delete.isEnabled());

        delete.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the deletion is confirmed first", confirm);
        // The positive button starts the deletion.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // threads(app, null) counts every thread of ME, so this waits for the store to hold none.
        await(() -> threads(app, null) == 0);
        await(() -> {
            // Each poll moves the main looper's clock on by 600 ms, so work the screen posts with
            // a delay after the deletion, such as finishing, gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            return screen.isFinishing();
        });
        assertTrue(screen.isFinishing());
    }

    /**
     * Counts the threads of ME that match the selection by querying only their _id column; a null
     * cursor gives -1, so a wait for 0 keeps polling. The cursor is closed when the count is read.
     */
    private static int threads(Application app, String selection, String... args) {
        Uri uri = MessageTable.Threads.CONTENT_URI.buildUpon().appendQueryParameter("userId", ME).build();
        try (Cursor cursor = app.getContentResolver().query(uri, new String[] {"_id"}, selection, args, null)) {
            return cursor == null ? -1 : cursor.getCount();
        }
    }

    /**
     * Polls the condition, running the main looper's pending work and sleeping 20 ms between
     * checks, for up to 5 seconds; the final assert fails the test if the condition still does not
     * hold.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * The message engines keep their sender, receiver, store context and per-user stores per
     * process from the first init, and the thread list keeps its lists: forget them, so that this
     * test's engine talks to this test's services and store and the next test starts clean.
     */
    @Before
    @After
    public void forgetEngine() {
        // Closes every cached per-user store helper and clears the static map, so the next store
        // access opens a fresh helper.
        Map<String, MessageDbHelper> stores = ReflectionHelpers.getStaticField(MessageDbHelper.class, "INSTANCES");
        stores.values().forEach(MessageDbHelper::close);
        stores.clear();
        // Nulling each singleton makes its next getInstance build a new object bound to this
        // test's services and context.
        for (String engineClass : new String[] {"MessageSender", "MessageReceiver", "MessageDataManager"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.huawei.caas.messages.engine.im." + engineClass), "sInstance", null);
        }
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
            "com.huawei.caas.messages.engine.im.MessageDataManager"), "sContext", null);
        // Removes the app state listener HwMsgManager registered, so the earlier engine's listener
        // stays out of later tests.
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMsgManager.class, "sImAppStateListener"));
        HwMsgManager.setUserConfigInfoCallback(null);
        HwMtsManager.destroy();
        for (String mtsClass : new String[] {"MtsMsgSenderHandler", "MtsMsgReceiveHandler", "MtsDataManager"}) {
            ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.huawei.caas.messages.engine.mts." + mtsClass), "sInstance", null);
        }
        AppStateManager.unsetAppStateListener(
            (AppStateManager.AppStateListener) ReflectionHelpers.getStaticField(HwMtsManager.class,
                "sMtsAppStateListener"));
        // Empty lists here keep chats listed by an earlier test from satisfying this test's waits.
        ThreadListManager.getInstance().setStrangerThreads(new ArrayList<>());
        ReflectionHelpers.setField(ThreadListManager.getInstance(), "mThreadLists", new ArrayList<ThreadItem>());
    }

    /**
     * Builds a proxy of a service interface that answers the server's time with the local clock
     * and sync-mode calls with true. hashCode, equals and toString work by identity, and any other
     * method returns 0 when it returns an int and null otherwise.
     */
    private static <T> T service(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(ThreadsBatchDeleteTest.class.getClassLoader(),
            new Class<?>[] {type}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getServerCurrentTime":
                        return System.currentTimeMillis();
                    case "setSyncMessageMode":
                        return true;
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "IM service";
                    default:
                        return method.getReturnType() == int.class ? 0 : null;
                }
            }));
    }

    /**
     * Every getter ignores its argument and returns a fixed identity; the account id ME ties the
     * engine's writes to the store the test reads.
     */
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
            return "+8613900000000";
        }
    }
}
