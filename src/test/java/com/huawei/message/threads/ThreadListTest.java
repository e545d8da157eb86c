package com.huawei.message.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.im.EngineState;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.cache.ContactCache;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.logic.cache.ThreadLruCache;
import com.huawei.message.threads.ui.MessageMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The thread list (MessageMainFragment's ThreadListManager): nothing before the privacy notice is
 * agreed to; then the banner row and the phone's SMS folder above the chats of the message store;
 * its queries are held back while the list flings or a row's menu is open. The chats tab
 * (MessageMainFragment) shows the list: a MeeTime contact's chat under the contact's name, a stranger's
 * under the strangers entry with the unread count of its received message.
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

    @Test
    @Config(application = MainApplication.class)
    public void chatsTabShowsTheContactsChatAndTheStrangersEntryCountingAReceivedMessageUnread() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        Robolectric.setupContentProvider(OneMeeTimeContact.class, ContactsContract.AUTHORITY);
        receive("fedcba9876543210", "+8613800000001", "hi there");
        receive(CONTACT, CONTACT_NUMBER, "see you");

        List<ThreadItem> threads = ThreadListManager.getInstance().getNewThreadList(0);
        // The other peer is no contact: that chat is under the strangers entry, unread.
        ThreadItem strangers = threads.stream().filter(ThreadItem::isStrangerEntry).findFirst().get();
        assertEquals(1, (int) strangers.getUnreadMessageCount());
        // The contact's chat is a row of its own, under the contact's name.
        assertEquals(1, threads.stream().filter(thread -> "Olivia".equals(thread.getContactName())).count());

        FragmentActivity tabs = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tabs.getSupportFragmentManager().beginTransaction()
            .add(android.R.id.content, new MessageMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("the list fills the tab", tabs.findViewById(R.id.message_thread_list).getHeight() > 0);
        // The app's tabs are kept per process: each start of the app registers them again.
        for (IAppContract.TabsType type : IAppContract.TabsType.values()) {
            type.setClassName(null);
        }
    }

    public static final String CONTACT = "0123456789abcdef";

    public static final String CONTACT_NUMBER = "+8613800000002";

    private static void receive(String peer, String number, String body) {
        ContentValues received = new ContentValues();
        received.put("thread_id", MessageDbUtil.getOrCreateThreadId(peer, number, peer, 0, 0));
        received.put("body", body);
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
}
