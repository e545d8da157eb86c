package com.huawei.message.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.im.EngineState;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.hicaas.login.ICaasLoginService;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.manager.MessageDbManager;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.MessageItem;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.himsg.utils.ThreadUtils;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.chat.ui.MessageHarmonyDeviceEntryActivity;
import com.huawei.message.chat.ui.MessageStrangerActivity;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.cache.ThreadLruCache;
import com.huawei.message.threads.ui.MessageMainFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The thread list (MessageMainFragment's ThreadListManager): nothing before the privacy notice is
 * agreed to; then the banner row and the phone's SMS folder above the chats of the message store;
 * its queries are held back while the list flings or a row's menu is open. The chats tab
 * (MessageMainFragment) shows the list: a MeeTime contact's chat under the contact's name, a stranger's
 * under the strangers entry with the unread count of its received message beside the message; the
 * devices entry's row opens the devices screen (MessageHarmonyDeviceEntryActivity) with the device's chat;
 * a message the contact revoked leaves her name as the chat's snippet.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadListTest {
    /**
     * The message stores, the thread list's last query (kept for its next incremental query) and the
     * contacts' cache are kept per process: an earlier test's contact with the same number (a plain
     * phone contact, with no MeeTime row) would answer for this test's contacts.
     */
    @Before
    public void forgetTheStoresAndTheLastList() {
        EngineState.forget();
        ThreadLruCache.getInstance().evictAll();
        ContactCache.getInstance().clearAllPhoneUser();
    }

    @Test
    public void listShowsNothingBeforeThePrivacyNoticeThenTheBannerAndSmsFolder() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);

        SharedPreferencesUtils.savePrivacyStatus(false, 0L);
        assertTrue(ThreadListManager.getInstance().getNewThreadList(0).isEmpty());

        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        List<ThreadItem> list = ThreadListManager.getInstance().getNewThreadList(0);
        assertEquals(List.of(ThreadItemViewType.BANNER_HEADER, ThreadItemViewType.SMS_FOLDER_THREAD_ITEM),
            list.stream().map(ThreadItem::getThreadItemViewType).collect(Collectors.toList()));
        assertEquals("without the SMS permission the folder shows unread", 0, (int) list.get(1).getRead());
    }

    /** The app's tabs and the call service's login service are kept per process. */
    @After
    public void forgetTheTabsAndTheLoginService() {
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        ReflectionHelpers.setField(pool, "mLoginService", null);
        ((AtomicBoolean) ReflectionHelpers.getField(pool, "isBound")).set(false);
        ReflectionHelpers.setStaticField(CaasUtil.class, "isFirstUpdateServerTime", true);
    }

    @Test
    @Config(application = MainApplication.class)
    public void chatsTabShowsTheContactsChatAndTheStrangersEntryCountingAReceivedMessageUnread()
        throws InterruptedException {
        signInWithOlivia();
        receive("fedcba9876543210", "+8613800000001", "hi there");
        receive(CONTACT, CONTACT_NUMBER, "see you");

        List<ThreadItem> threads = ThreadListManager.getInstance().getNewThreadList(0);
        // The other peer is no contact: that chat is under the strangers entry, unread.
        ThreadItem strangers = threads.stream().filter(ThreadItem::isStrangerEntry).findFirst().get();
        assertEquals(1, (int) strangers.getUnreadMessageCount());
        // The contact's chat is a row of its own, under the contact's name.
        assertEquals(1, threads.stream().filter(thread -> "Olivia".equals(thread.getContactName())).count());

        FragmentActivity tabs = chatsTab();
        RecyclerView list = tabs.findViewById(R.id.message_thread_list);
        assertTrue("the list fills the tab", list.getHeight() > 0);
        // The strangers entry shows the newest message beside its unread count, however long the
        // count's words (a text's width here is one pixel a character).
        await(() -> position(list, ThreadItem::isStrangerEntry) >= 0);
        View strangersRow = row(list, ThreadItem::isStrangerEntry);
        TextView count = strangersRow.findViewById(R.id.thread_list_item_stranger_unread_msg_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        count.setText(count.getText().toString().repeat(10));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the newest message has room",
            strangersRow.findViewById(R.id.thread_list_item_chat_content).getWidth() > 0);
    }

    @Test
    @Config(application = MainApplication.class)
    public void aMessageTheContactRevokedNamesHerInTheChatsSnippet() {
        signInWithOlivia();
        receive(CONTACT, CONTACT_NUMBER, "see you");
        // The IM service marks a message its sender revoked with the message option 4.
        ContentValues revoked = new ContentValues();
        revoked.put("msg_opt", 4);
        RuntimeEnvironment.getApplication().getContentResolver().update(MessageTable.Messages.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", "me0123456789").build(), revoked, "body = ?", new String[] {"see you"});

        ThreadItem chat = ThreadListManager.getInstance().getNewThreadList(0).stream().filter(OLIVIA).findFirst().get();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.im_message_other_user_revoke, "Olivia"),
            chat.getSnippet());
        assertTrue(chat.getSnippet(), chat.getSnippet().contains("Olivia"));
    }

    @Test
    @Config(application = MainApplication.class)
    public void aPinnedChatComesFirstAndMarkedThenATappedRowOpensItsOwnChat() throws InterruptedException {
        signInWithOlivia();
        // A pin is stamped with the server's time, which the call service's login service (outside the app) tells.
        CaasServicePoolAdapter pool = CaasServicePoolAdapter.getInstance();
        ReflectionHelpers.setField(pool, "mLoginService", Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ICaasLoginService.class}, (proxy, method, args) ->
                "getServerNowTime".equals(method.getName()) ? System.currentTimeMillis() : null));
        ((AtomicBoolean) ReflectionHelpers.getField(pool, "isBound")).set(true);
        receive(CONTACT, CONTACT_NUMBER, "see you");
        receive("fedcba9876543210", "+8613800000001", "hi there");
        FragmentActivity tabs = chatsTab();
        RecyclerView list = tabs.findViewById(R.id.message_thread_list);
        await(() -> position(list, OLIVIA) >= 0 && position(list, ThreadItem::isStrangerEntry) >= 0);
        assertTrue("the newer strangers entry lies above the chat", position(list, ThreadItem::isStrangerEntry)
            < position(list, OLIVIA));

        row(list, OLIVIA).findViewById(R.id.iv_swipe_option_pin).performClick();
        await(() -> position(list, OLIVIA) < position(list, ThreadItem::isStrangerEntry));
        assertEquals("the pinned chat comes first", 0, position(list, OLIVIA));
        assertEquals(View.VISIBLE, row(list, OLIVIA).findViewById(R.id.thread_list_item_message_settop_logo)
            .getVisibility());
        row(list, ThreadItem::isStrangerEntry).findViewById(R.id.message_thread_main_list_include_layout).performClick();
        assertEquals(MessageStrangerActivity.class.getName(),
            shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(application = MainApplication.class)
    public void theDevicesEntryRowOpensTheDevicesScreenListingTheDevicesChat() throws InterruptedException {
        signInWithOlivia();
        // A chat with my watch (a device chat, type 50) that its settings moved into the devices entry.
        long device = MessageDbUtil.getOrCreateThreadId(WATCH, "+8613800000003", WATCH, 50, 2);
        ContentValues inEntry = new ContentValues();
        inEntry.put("thread_tag", ThreadUtils.setSubEntry(0L, true));
        RuntimeEnvironment.getApplication().getContentResolver().update(MessageTable.Threads.CONTENT_URI.buildUpon()
            .appendPath(String.valueOf(device)).appendQueryParameter("userId", "me0123456789").build(), inEntry, null, null);
        receive(device, WATCH, "from my watch");
        FragmentActivity tabs = chatsTab();
        RecyclerView list = tabs.findViewById(R.id.message_thread_list);
        await(() -> position(list, ThreadItem::isThreadSubEntry) >= 0);

        row(list, ThreadItem::isThreadSubEntry).findViewById(R.id.message_thread_main_list_include_layout).performClick();
        Intent started = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MessageHarmonyDeviceEntryActivity.class.getName(), started.getComponent().getClassName());
        // The devices screen lists the watch's chat with its newest message.
        ActivityController<MessageHarmonyDeviceEntryActivity> devices =
            Robolectric.buildActivity(MessageHarmonyDeviceEntryActivity.class, started).setup();
        try {
            RecyclerView chats = devices.get().findViewById(R.id.thread_sub_entry_message_thread_list);
            await(() -> chats.getChildCount() > 0);
            TextView newest = chats.getChildAt(0).findViewById(R.id.thread_list_item_chat_content);
            assertTrue(newest.getText().toString().startsWith("from my watch"));
            assertTrue("the chat's row shows", newest.isShown() && newest.getHeight() > 0);
        } finally {
            devices.pause().stop().destroy();
        }
    }

    @Test
    public void aQueryThatFindsAReceivedMessageReportsTheThreadsChanged() {
        signInWithOlivia();
        receive(CONTACT, CONTACT_NUMBER, "see you");

        ThreadListManager.getInstance().getNewThreadList(0);
        // A plain (not forced) query refreshes the shown list only when the threads changed.
        assertTrue(ThreadListManager.getInstance().getPresenter().isThreadsChange());
    }

    @Test
    public void aChatsDraftIsFoundByItsThread() {
        signInWithOlivia();
        long chat = MessageDbUtil.getOrCreateThreadId(CONTACT, CONTACT_NUMBER, CONTACT, 0, 0);
        receive(chat, CONTACT, "see you");
        // A message typed but not sent is kept as a draft (type 3) of its chat.
        ContentValues draft = new ContentValues();
        draft.put("thread_id", chat);
        draft.put("body", "on my way");
        draft.put("type", 3);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MessageTable.Messages.CONTENT_URI
            .buildUpon().appendQueryParameter("userId", "me0123456789").build(), draft);

        List<MessageItem> drafts = MessageDbManager.getInstance().queryAllDraftSendMsg(List.of(chat)).get();
        assertEquals(List.of("on my way"), drafts.stream().map(MessageItem::getBody).collect(Collectors.toList()));
    }

    private static final Predicate<ThreadItem> OLIVIA = thread -> "Olivia".equals(thread.getContactName());

    private static void signInWithOlivia() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        Robolectric.setupContentProvider(OneMeeTimeContact.class, ContactsContract.AUTHORITY);
    }

    private static FragmentActivity chatsTab() {
        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tabs.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, new MessageMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return tabs;
    }

    /** The position of the chat in the list's rows, the first row being 0; -1 when it is not listed. */
    private static int position(RecyclerView list, Predicate<ThreadItem> chat) {
        List<ThreadItem> threads = ReflectionHelpers.getField(list.getAdapter(), "mThreadsList");
        List<ThreadItem> rows = threads.stream().filter(thread -> thread.getThreadItemViewType()
            != ThreadItemViewType.BANNER_HEADER).collect(Collectors.toList());
        return rows.indexOf(rows.stream().filter(chat).findFirst().orElse(null));
    }

    private static View row(RecyclerView list, Predicate<ThreadItem> chat) {
        List<ThreadItem> threads = ReflectionHelpers.getField(list.getAdapter(), "mThreadsList");
        int index = threads.indexOf(threads.stream().filter(chat).findFirst().get());
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    public static final String CONTACT = "0123456789abcdef";

    public static final String CONTACT_NUMBER = "+8613800000002";

    private static long lastDate = 1_700_000_000_000L;

    private static final String WATCH = "a1b2c3d4e5f60789";

    public static void receive(String peer, String number, String body) {
        receive(MessageDbUtil.getOrCreateThreadId(peer, number, peer, 0, 0), peer, body);
    }

    public static void receive(long threadId, String peer, String body) {
        ContentValues received = new ContentValues();
        received.put("thread_id", threadId);
        received.put("body", body);
        // Each message is newer than the one received before it.
        received.put("date", ++lastDate);
        received.put("content_type", 1);
        received.put("type", 1);
        received.put("address", peer);
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MessageTable.Messages.CONTENT_URI
            .buildUpon().appendQueryParameter("userId", "me0123456789").build(), received);
    }

    /**
     * The system's contacts: Olivia (contact 7), whose number is a MeeTime account that takes
     * messages, answered to a query of contact data rows holding that number (the columns of
     * HiCallContract's phone projection); every other query gets no rows.
     */
    public static final class OneMeeTimeContact extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
            if (args != null && Arrays.asList(args).contains(CONTACT_NUMBER) && cursor.getColumnCount() == 12) {
                cursor.addRow(new Object[] {7L, "Olivia", 0, CONTACT_NUMBER, "lookup-7", CONTACT_NUMBER,
                    CONTACT_NUMBER, 2L, CONTACT_NUMBER, "vnd.huawei.cursor.item/hicall_device", CONTACT_NUMBER, CONTACT});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void aFlingOrAMenuHoldsQueriesBackUntilTheLastReasonGoes() {
        BlockQuery block = new BlockQuery();
        // The fling start adds its reason without a timeout handler.
        block.addBlockQuery(BlockQuery.BlockReason.FLING);
        assertTrue("a fling blocks the thread list's queries", block.isBlockQuery());
        block.addBlockQuery(BlockQuery.BlockReason.CONTEXT_MENU, System.currentTimeMillis(), () -> { });
        block.removeBlockQuery(BlockQuery.BlockReason.FLING);
        assertTrue("the open menu still blocks", block.isBlockQuery());
        block.removeBlockQuery(BlockQuery.BlockReason.CONTEXT_MENU);
        assertFalse(block.isBlockQuery());
    }

    @Test
    public void aReasonThatTimedOutHoldsNoQueryBack() {
        BlockQuery block = new BlockQuery();
        // A row's menu opened longer ago than the block's limit.
        block.addBlockQuery(BlockQuery.BlockReason.CONTEXT_MENU,
            System.currentTimeMillis() - BlockQuery.UPDATE_REQUEST_MAX_DELAY_MILLISECONDS - 1, () -> { });
        block.handleBlockReason();
        assertFalse("the timed-out reason no longer blocks", block.isBlockQuery());
    }
}
