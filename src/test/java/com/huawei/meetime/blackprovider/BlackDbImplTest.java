package com.huawei.meetime.blackprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.base.utils.AppHolder;
import com.huawei.meetime.blackprovider.blacklist.BlackListSqliteHelper;
import com.huawei.meetime.blackprovider.blacklist.BlackProvider;
import com.huawei.meetime.model.BlackMemberEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The blocklist as the app's module API (BlackDbImpl) serves it: rows go through the manager to
 * BlackProvider (authority com.huawei.meetime.black) and its black_list table. The manager, the
 * provider's database helper and the app context are process singletons, so the cases run in
 * one test.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackDbImplTest {
    private static final String OWNER = "owner-1";

    private static BlackMemberEntity member(String number, String accountId, int relationship) {
        return new BlackMemberEntity.Builder().ownerAccountId(OWNER).blockedNumber(number)
                .blockedAccountId(accountId).relationShip(relationship).build();
    }

    @Test
    public void blockQueryCacheAndUnblock() {
        AppHolder.getInstance().init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(BlackProvider.class, BlackListSqliteHelper.AUTHORITY);
        BlackDbImpl api = new BlackDbImpl();

        // Blocking the same number twice keeps one row: the second insert meets the unique key
        // and updates the row by its composite key.
        BlackMemberEntity blocked = member("13800000001", "", BlackMemberEntity.BLOCK);
        api.addOrUpdateBlackList(Collections.singletonList(blocked));
        api.addOrUpdateBlackList(Collections.singletonList(member("13800000001", "", BlackMemberEntity.BLOCK)));
        // An entry without an owner is not stored; one blocked by another account has its own relation.
        api.addOrUpdateBlackList(Arrays.asList(
                new BlackMemberEntity.Builder().blockedNumber("13800000009").relationShip(0).build(),
                member("", "acc-7", BlackMemberEntity.BEEN_BLOCKED)));
        assertEquals(2, api.queryBlackList(OWNER).size());
        assertEquals(1, api.queryBlackListByRelation(OWNER, BlackMemberEntity.BLOCK).size());
        assertEquals(0, api.queryBlackListByRelation(OWNER, 5).size());

        // A stored number matches among others and when asked alone; an unknown one does not.
        assertTrue(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Arrays.asList("13900000000", "13800000001")));
        assertTrue(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Collections.singletonList("13800000001")));
        assertFalse(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Collections.singletonList("13900000000")));
        assertFalse(api.queryBlackListByRelationAndNumber("other", BlackMemberEntity.BLOCK,
                Collections.singletonList("13800000001")));

        // With the per-contact cache on, an answer from the table is remembered: once the row is
        // gone behind the manager's back, the cached number still reads as blocked until the cache
        // is cleared.
        api.createSingleContactCache();
        assertFalse(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Collections.singletonList("13900000000")));
        api.addOrUpdateBlackList(Collections.singletonList(member("13900000000", "", BlackMemberEntity.BLOCK)));
        assertTrue(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Collections.singletonList("13900000000")));
        RuntimeEnvironment.getApplication().getContentResolver().delete(api.getBlackDbUri(),
                "blocked_number = ?", new String[] {"13900000000"});
        assertTrue(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Collections.singletonList("13900000000")));
        api.clearSingleContactBlacklistCache();
        assertFalse(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Collections.singletonList("13900000000")));

        // Unblocking: the batch delete flags each entity with its result; the relation to another
        // account goes by its account id.
        BlackMemberEntity unknown = member("13700000000", "", BlackMemberEntity.BLOCK);
        List<BlackMemberEntity> batch = Arrays.asList(blocked, unknown);
        api.deleteBatchBlackList(batch);
        assertTrue(blocked.isDelete());
        assertFalse(unknown.isDelete());
        api.deleteBlackList(Collections.singletonList(member("", "acc-7", BlackMemberEntity.BEEN_BLOCKED)));
        assertEquals(0, api.queryBlackList(OWNER).size());

        // With the cache on, a blocked number stored again for the other relation still reads as
        // blocked.
        api.createSingleContactCache();
        api.addOrUpdateBlackList(Collections.singletonList(member("13600000000", "", BlackMemberEntity.BLOCK)));
        api.addOrUpdateBlackList(Collections.singletonList(member("13600000000", "acc-8", BlackMemberEntity.BEEN_BLOCKED)));
        assertTrue(api.queryBlackListByRelationAndNumber(OWNER, BlackMemberEntity.BLOCK,
                Collections.singletonList("13600000000")));
        api.clearSingleContactBlacklistCache();
    }
}
