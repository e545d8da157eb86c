package com.huawei.message.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.manager.MessageDbUtil;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.meetime.MainApplication;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.R;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadListManager;
import com.huawei.message.threads.ui.MessageMainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The thread list (MessageMainFragment's ThreadListManager): nothing before the privacy notice is
 * agreed to; then the banner row and the phone's SMS folder above the chats of the message store;
 * its queries are held back while the list flings or a row's menu is open. The chats tab
 * (MessageMainFragment) shows the list, with the unread count of a received message.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadListTest {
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
    public void chatsTabShowsTheThreadListWhoseStrangersEntryCountsAReceivedMessageUnread() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid("me0123456789");
        SharedPreferencesUtils.saveHmsInfo(app, account);
        SharedPreferencesUtils.savePrivacyStatus(true, System.currentTimeMillis());
        String peer = "fedcba9876543210";
        ContentValues received = new ContentValues();
        received.put("thread_id", MessageDbUtil.getOrCreateThreadId(peer, "+8613800000001", peer, 0, 0));
        received.put("body", "hi there");
        received.put("content_type", 1);
        received.put("type", 1);
        received.put("address", peer);
        received.put("msg_service_type", HwMsgManager.MESSAGE_SERVICE_TYPE_CHAT);
        app.getContentResolver().insert(MessageTable.Messages.CONTENT_URI.buildUpon()
            .appendQueryParameter("userId", "me0123456789").build(), received);

        // The peer is no contact: the chat is under the strangers entry, unread.
        ThreadItem strangers = ThreadListManager.getInstance().getNewThreadList(0).stream()
            .filter(ThreadItem::isStrangerEntry).findFirst().get();
        assertEquals(1, (int) strangers.getUnreadMessageCount());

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
