package com.huawei.message.threads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.model.ThreadItem;
import com.huawei.himsg.model.ThreadItemViewType;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.message.threads.logic.BlockQuery;
import com.huawei.message.threads.logic.ThreadListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The thread list (MessageMainFragment's ThreadListManager): nothing before the privacy notice is
 * agreed to; then the banner row and the phone's SMS folder above the chats of the message store;
 * its queries are held back while the list flings or a row's menu is open.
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
