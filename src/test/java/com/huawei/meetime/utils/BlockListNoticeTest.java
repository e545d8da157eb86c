/*
 * Delivers blocklist change notices through CaasKitMsgDispatcher and checks the local blocklist of
 * the account that setUp stores under hwaccount_id. setUp installs BlackProvider and registers the
 * block list receiver. tearDown unregisters the receiver and deletes every blocklist row, so each
 * test starts from an empty list. An ADD notice from another device must add acc-9 with its number
 * as blocked, and a DELETE notice must remove it again.
 */
package com.huawei.meetime.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.base.utils.AppHolder;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.himsg.receiver.CaasKitMsgDispatcher;
import com.huawei.meetime.blackprovider.blacklist.BlackListSqliteHelper;
import com.huawei.meetime.blackprovider.blacklist.BlackProvider;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.platformapi.blackprovider.BlacklistApi;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The blocklist kept in step with the user's other devices: the system notice of a blocklist
 * change made elsewhere (handed on by the message dispatcher to its block list receiver) adds the
 * blocked numbers to the local blocklist, and its deletion notice removes them.
 */
@RunWith(RobolectricTestRunner.class)
public class BlockListNoticeTest {
    private static final String ME = "owner-account";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.setupContentProvider(BlackProvider.class, BlackListSqliteHelper.AUTHORITY);
        // The queries below ask for this account's rows, so the added entry must be filed under
        // it.
        SharedPreferencesUtils.put(app, "hwaccount_id", ME);
        BlockListHandlerUtils.getsInstance().registerBlockListReceiver();
    }

    @After
    public void tearDown() {
        BlockListHandlerUtils.getsInstance().unRegisterBlockListReceiver();
        BlacklistApi.deleteAllBlackList();
    }

    private void notice(String opType, String deviceId) throws InterruptedException {
        MessageObj message = new MessageObj();
        // The body names one account, acc-9 with +8613800000009; opType and deviceId are filled in
        // for each call.
        message.setBody("{\"eventType\":\"BLOCK_LIST_UPDATE\",\"opType\":\"" + opType + "\",\"deviceId\":\""
            + deviceId + "\",\"accountInfoList\":[{\"accountId\":\"acc-9\",\"phoneNumber\":\"+8613800000009\"}]}");
        CaasKitMsgDispatcher.getInstance().notify("block_list_handler", 1030, message);
        // The looper of the handler registered as block_list_handler is idled, so whatever the
        // notice queued there runs before the blocklist is queried.
        Map<String, Handler> receivers = ReflectionHelpers.getField(CaasKitMsgDispatcher.getInstance(),
            "mReceiverHandlers");
        Looper looper = receivers.get("block_list_handler").getLooper();
        Shadows.shadowOf(looper).idle();
    }

    @Test
    public void noticeFromAnotherDeviceAddsAndRemovesTheBlockedNumber() throws InterruptedException {
        notice("ADD", "other-device");
        List<BlackMemberEntity> blocked = BlacklistApi.queryBlackList(ME);
        assertEquals(1, blocked.size());
        // The number and the account both come from the notice's single accountInfoList entry.
        assertEquals("+8613800000009", blocked.get(0).getBlockedNumber());
        assertEquals("acc-9", blocked.get(0).getBlockedAccountId());
        assertEquals(BlackMemberEntity.BLOCK, blocked.get(0).getRelationShip());

        notice("DELETE", "other-device");
        assertTrue(BlacklistApi.queryBlackList(ME).isEmpty());
    }
}
