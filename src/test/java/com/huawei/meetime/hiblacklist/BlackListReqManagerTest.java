/*
 * Runs the blocklist request code against a real BlackProvider table. One case runs
 * UpdateBlackRunnable with a cloud result in which only the been-blocked side changed. The other
 * sends a delete request through BlackDeleteHandler and records the what code of each reply. setUp
 * wires in the context, the provider and the account id, and tearDown empties the table so one
 * case's rows do not reach the next.
 */
package com.huawei.meetime.hiblacklist;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.blackprovider.blacklist.BlackListSqliteHelper;
import com.huawei.meetime.blackprovider.blacklist.BlackProvider;
import com.huawei.meetime.hiblacklist.model.BlackMemberResultEntity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The local blocklist rebuilt from a cloud query result.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackListReqManagerTest {
    private static final String ME = "owner-account";

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.setupContentProvider(BlackProvider.class, BlackListSqliteHelper.AUTHORITY);
        // Stores ME under hwaccount_id, matching the owner of every row the cases write.
        SharedPreferencesUtils.put(app, "hwaccount_id", ME);
    }

    @After
    public void tearDown() {
        BlacklistApi.deleteAllBlackList();
    }

    @Test
    public void cloudChangeOfBeBlockedSideOnlyKeepsLocalBlockedNumbers() {
        // This locally blocked number is absent from the cloud result and must survive the
        // rebuild.
        BlackMemberEntity blocked = new BlackMemberEntity.Builder().ownerAccountId(ME)
            .blockedNumber("+8613800000001").blockedAccountId("").relationShip(BlackMemberEntity.BLOCK).build();
        BlacklistApi.addOrUpdateBlackList(Collections.singletonList(blocked));

        BlackMemberResultEntity result = new BlackMemberResultEntity();
        // Setting updated to false and beupdated to true marks a change on the been-blocked side
        // only, so the BLOCK row is expected to stay as it was.
        result.setUpdated(false);
        result.setBeupdated(true);
        result.setBeBlockedList(Collections.singletonList("acc-5"));
        BlackMemberEntity beBlocked = new BlackMemberEntity.Builder().ownerAccountId(ME)
            .blockedNumber("").blockedAccountId("acc-5").relationShip(BlackMemberEntity.BEEN_BLOCKED).build();
        // run() executes on the test thread, so the table is written before the queries below with
        // no looper step.
        new BlackListReqManager.UpdateBlackRunnable(Collections.emptyList(),
            Collections.singletonList(beBlocked), result).run();

        List<BlackMemberEntity> blockedRows = BlacklistApi.queryBlackListByRelation(ME, BlackMemberEntity.BLOCK);
        assertEquals(1, blockedRows.size());
        assertEquals("+8613800000001", blockedRows.get(0).getBlockedNumber());
        assertEquals(1, BlacklistApi.queryBlackListByRelation(ME, BlackMemberEntity.BEEN_BLOCKED).size());
    }

    @Test
    public void failedDeleteOfAFewNumbersIsReportedOnlyAsAnError() {
        List<Integer> replies = new ArrayList<>();
        // Replies are posted to the main looper and are kept only as their what codes.
        Handler reply = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                replies.add(msg.what);
            }
        };
        BlackListReq req = new BlackListReq();
        req.setBlackLists(Arrays.asList("+8613800000002", "+8613800000003"));
        req.setHandler(reply);
        BlackDeleteHandler deleteHandler = new BlackDeleteHandler(Looper.getMainLooper());
        // The request travels as obj and carries both the numbers to delete and the handler that
        // receives replies.
        deleteHandler.sendMessage(deleteHandler.obtainMessage(BlackDeleteHandler.MESSAGE_DELETE_START, req));
        // Runs the start message and any reply it posts before the assertion reads the list.
        ShadowLooper.idleMainLooper();

        // No register service here, so the server call fails: the caller sees only the error.
        assertEquals(Collections.singletonList(30), replies);
    }
}
