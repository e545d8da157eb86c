/*
 * Covers the group store. signIn starts the message provider and stores an account whose encrypted
 * uid is ME. The helpers group and member then insert rows straight through the content resolver,
 * and the tests read them back through GroupCache, GroupDbManager and GroupDbHelper. The first
 * test follows a rename from store to cache and the member order. The second checks which groups
 * queryAllGroup returns for a list of ids, and the third checks search by a local name and by a
 * literal percent sign.
 */
package com.huawei.himsg.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.huawei.base.utils.AppHolder;
import com.huawei.caas.messages.engine.provider.MessageProvider;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.hicaas.aidl.model.ParcelHmsInfoEntity;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.meetime.util.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * The group store of the chats: groups and their members as the message engine keeps them for the
 * signed-in account (MessageProvider), read through GroupDbHelper, GroupDbManager and GroupCache.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupStoreTest {
    private static final String ME = "me0123456789";

    /**
     * Runs before each test, so every test reads through a provider created for the account ME.
     */
    @Before
    public void signIn() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(AppHolder.getInstance(), "mContext", app);
        Robolectric.buildContentProvider(MessageProvider.class).create(MessageTable.getAuthority());
        ParcelHmsInfoEntity account = new ParcelHmsInfoEntity("uid", "Me", "", "CN");
        account.setEncryptUid(ME);
        SharedPreferencesUtils.saveHmsInfo(app, account);
    }

    @Test
    public void groupIsReadWithItsOwnerAndKeptInTheCache() {
        // The group's owner is ME, and the member row for ME has both is_me and is_chairman set to
        // 1.
        long id = group("ga", "Family", 0, 0, ME);
        member(id, "other", 0, 0);
        member(id, ME, 1, 1);

        // The second argument is passed as "test"; the Optional must hold a value or get() throws.
        Group group = GroupCache.getInstance().getGroupByGlobalIdFromCache("ga", "test").get();
        assertEquals(id, (long) group.getId());
        assertEquals("Family", group.getName());
        assertTrue("the signed-in account owns the group", group.isChairman());

        // A new name reaches the store; the cache keeps what it read until it is refreshed.
        group.setName("Home");
        // The rename is written to the store only. The cache still holds "Family" until
        // updateGroupCacheByGlobalGroupId re-reads "ga".
        GroupDbManager.getInstance().updateGroupInfoEntityToDb(group);
        assertEquals("Home", GroupDbManager.getInstance().queryGroupById("ga").get().getName());
        GroupCache.getInstance().updateGroupCacheByGlobalGroupId("ga");
        assertEquals("Home", GroupCache.getInstance().getGroupByGlobalIdFromCache("ga", "test").get().getName());

        // Members: the owner first, then in the order they joined.
        List<GroupMember> members = GroupDbManager.getInstance().queryGroupMembersById(id).get();
        // ME was inserted after "other" but comes first, because ME is the chairman.
        assertEquals(2, members.size());
        assertEquals(ME, members.get(0).getAddress());
        assertEquals(1, members.get(0).getIsMe());
        assertEquals("other", members.get(1).getAddress());
    }

    @Test
    public void onlyNormalChatGroupsAreListed() {
        // Each group differs from "gb" in one way: "o'k" has a quote in its id, "gc" has status 1
        // (dismissed) and "gd" has the intercom type.
        group("gb", "Normal", 0, 0, "x");
        group("o'k", "Quoted", 0, 0, "x");
        group("gc", "Dismissed", 1, 0, "x");
        group("gd", "Intercom", 0, GroupDbManager.INTERCOM_GROUP, "x");

        // Five ids go in and two groups come out: "gc" and "gd" are filtered by status and type,
        // and "missing" has no row.
        Map<String, Group> groups = GroupDbHelper.queryAllGroup(Arrays.asList("gb", "o'k", "gc", "gd", "missing"));
        assertEquals(2, groups.size());
        assertTrue(groups.containsKey("gb"));
        assertTrue(groups.containsKey("o'k"));
        // The owner of "gb" is "x", not the signed-in ME, so the group is not the user's own.
        assertFalse(GroupDbManager.getInstance().queryGroupById("gb").get().isChairman());
    }

    @Test
    public void searchFindsAGroupByTheNameGivenItHereOrByANameWithAPercentSign() {
        long family = group("ge", "Family", 0, 0, "x");
        // local_name is written by row _id on the group just inserted, giving "Family" a second
        // name that only this device knows.
        ContentValues localName = new ContentValues();
        localName.put("local_name", "Home");
        RuntimeEnvironment.getApplication().getContentResolver().update(GroupDbHelper.generateGroupUri().build(),
            localName, "_id = ?", new String[] {String.valueOf(family)});
        group("gf", "50% off", 0, 0, "x");

        // "Home" matches only through local_name, yet the result lists the group's name "Family".
        assertEquals(List.of("Family"), names(GroupDbManager.getInstance().searchForGroups("Home", null, false)));
        // The "%" must match itself: the only result is "50% off", not "Family".
        assertEquals(List.of("50% off"), names(GroupDbManager.getInstance().searchForGroups("50%", null, false)));
    }

    /**
     * An empty Optional becomes an empty list, so a search with no result compares as List.of().
     */
    private static List<String> names(Optional<List<SelectorGroup>> groups) {
        return groups.orElse(List.of()).stream().map(SelectorGroup::getName).collect(Collectors.toList());
    }

    /**
     * Returns the new row's _id, taken from the last path segment of the URI that insert returns.
     */
    private static long group(String globalId, String name, int status, int type, String owner) {
        ContentValues values = new ContentValues();
        values.put("global_group_id", globalId);
        values.put("name", name);
        values.put("status", status);
        values.put("type", type);
        values.put("group_manager_uid", owner);
        return Long.parseLong(RuntimeEnvironment.getApplication().getContentResolver()
            .insert(GroupDbHelper.generateGroupUri().build(), values).getLastPathSegment());
    }

    /**
     * isMe and isChairman are 0/1 flags, stored as given.
     */
    private static void member(long groupId, String address, int isMe, int isChairman) {
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("address", address);
        values.put("is_me", isMe);
        values.put("is_chairman", isChairman);
        RuntimeEnvironment.getApplication().getContentResolver()
            .insert(GroupDbHelper.generateGroupMemberUri().build(), values);
    }
}
