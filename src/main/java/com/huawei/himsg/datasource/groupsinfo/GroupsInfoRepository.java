/*
 * Keeps a process-wide record of group ids reported as dismissed, plus a set of listeners told
 * when a dismissal happens, and rebuilds cached group data from the database. A DISMISS code
 * passed to updateGroupsInfo records the global id and then calls each registered listener.
 * isGroupDisband answers from that same record until clearDismissGroupIdList empties it.
 * getGroupInfoFromDbThenUpdateCache loads a group and its members, marks whether the signed-in
 * account manages the group, and stores the result in GroupCache.
 */
package com.huawei.himsg.datasource.groupsinfo;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.groupsetting.GroupSettingActionResponse;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.AccountUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * group info manager
 *
 */
public class GroupsInfoRepository {
    private static final String TAG = "GroupsInfoRepository";

    /**
     * Global ids of groups seen as dismissed, in a synchronized list so adds, checks and clears
     * from different threads don't corrupt it.
     */
    private final List<String> dismissGlobalGroupIdList;

    /**
     * Backed by ConcurrentHashMap, so iterating in updateGroupsInfo tolerates registration or
     * removal at the same time, and each listener is held at most once.
     */
    private final Set<IGroupsInfoChangeListener> groupsInfoChangeListeners;

    private GroupsInfoRepository() {
        this.dismissGlobalGroupIdList = Collections.synchronizedList(new ArrayList<>());
        this.groupsInfoChangeListeners = ConcurrentHashMap.newKeySet();
    }

    public static class SingletonHolder {
        private static final GroupsInfoRepository INSTANCE = new GroupsInfoRepository();

        private SingletonHolder() {
        }
    }

    public static GroupsInfoRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * add dismiss group
     *
     * @param globalGroupId global group id
     */
    public void addDismissGlobalGroupId(String globalGroupId) {
        // Checking first keeps each id once, so reporting the same dismissal twice leaves a single
        // entry.
        if (!dismissGlobalGroupIdList.contains(globalGroupId)) {
            LogUtils.info(TAG, "addDismissGroupId, globalGroupId: " + LogUtils.toLogSafeString(globalGroupId));
            dismissGlobalGroupIdList.add(globalGroupId);
        }
    }

    /**
     * clear dismiss group list
     */
    public void clearDismissGroupIdList() {
        LogUtils.info(TAG, "clearDismissGlobalGroupId");
        dismissGlobalGroupIdList.clear();
    }

    /**
     * get group info from db and refresh cache
     *
     * @param groupId group id
     * @return group info
     */
    public Optional<Group> getGroupInfoFromDbThenUpdateCache(String groupId) {
        LogUtils.info(TAG, "getGroupInfoFromDbThenUpdateCache");
        Group group = null;
        // A null id returns empty without touching the database or the cache.
        if (groupId == null) {
            return Optional.empty();
        }
        Optional<Group> groupsOptional = GroupDbManager.getInstance().queryGroupById(groupId);
        if (groupsOptional.isPresent()) {
            group = groupsOptional.get();
            // 判断当前用户是否是群主
            String groupManagerId = group.getGroupManagerUid();
            // The chairman flag changes only when a manager id exists: it becomes true for the
            // local account and false for everyone else.
            if (!TextUtils.isEmpty(groupManagerId)) {
                String localId = AccountUtils.getAccountId(AppHolder.getInstance().getContext());
                group.setChairman(groupManagerId.equals(localId));
            }
            // 获取群成员信息
            Optional<List<User>> groupMemberOptional = GroupDbManager.getInstance().queryGroupMembersById(groupId);
            // Members are set both as User objects and as AccountInfoEntity copies. With no
            // members the User list is empty, while getAccountInfoList returns null for the entity
            // list.
            if (groupMemberOptional.isPresent() && !CollectionHelper.isEmpty(groupMemberOptional.get())) {
                LogUtils.info(TAG, "getGroupInfoFromDbThenUpdateCache, member list is " + groupMemberOptional.get().size());
                group.setGroupMembers(groupMemberOptional.get());
                group.setGroupMemberList(getAccountInfoList(groupMemberOptional.get()));
            } else {
                group.setGroupMembers(Collections.emptyList());
                group.setGroupMemberList(getAccountInfoList(Collections.emptyList()));
            }
            // The group is cached before the member query below, so it stays cached even if no
            // member rows are found.
            GroupCache.getInstance().putGroup(group);
            // 获取群成员信息
            Optional<List<GroupMember>> groupMembersOptional = GroupDbManager.getInstance().queryGroupMembersById(
                    group.getId());
            // The member cache is written only for a non-empty list, so a group without members
            // keeps whatever member entry the cache already had.
            if (groupMembersOptional.isPresent() && !CollectionHelper.isEmpty(groupMembersOptional.get())) {
                GroupCache.getInstance().putGroupMember(groupId, groupMembersOptional.get());
            }
        } else {
            LogUtils.error(TAG, "getGroupInfoFromDbThenUpdateCache, group is null");
        }
        return Optional.ofNullable(group);
    }

    /**
     * Maps each non-null User to an AccountInfoEntity with id, number and nickname; three users
     * with one null give two entities. Returns null, not an empty list, for null or empty input.
     */
    private List<AccountInfoEntity> getAccountInfoList(List<User> groupMembers) {
        List<AccountInfoEntity> groupMemberIds = null;
        if (!CollectionHelper.isEmpty(groupMembers)) {
            groupMemberIds = new ArrayList<>();
            for (User user : groupMembers) {
                if (user == null) {
                    continue;
                }
                AccountInfoEntity accountInfoEntity = new AccountInfoEntity();
                accountInfoEntity.setAccountId(user.getId());
                accountInfoEntity.setPhoneNumber(user.getNumber());
                accountInfoEntity.setGroupNickName(user.getNickName());
                groupMemberIds.add(accountInfoEntity);
            }
        }
        return groupMemberIds;
    }

    /**
     * 判断群是否解散
     *
     * @param globalGroupId 全局群id
     * @return 群是否解散
     */
    public boolean isGroupDisband(String globalGroupId) {
        // True only for ids recorded since the last clearDismissGroupIdList.
        return dismissGlobalGroupIdList.contains(globalGroupId);
    }

    /**
     * register group info change listener
     *
     * @param groupsInfoChangeListener groupInfoChangeListener
     */
    public void registerGroupsInfoChangeListener(@NonNull IGroupsInfoChangeListener groupsInfoChangeListener) {
        // On wifi-only tablets nothing is registered, so dismiss notifications from
        // updateGroupsInfo reach no listener there.
        if (CommonUtilMethods.IS_WIFIONLY_TABLET) {
            LogUtils.info(TAG, "wifi only tablet, do nothing");
            return;
        }
        Optional.ofNullable(groupsInfoChangeListeners).ifPresent(groupInfoChangeListeners -> {
            // Registering the same listener again is a logged no-op.
            if (!groupInfoChangeListeners.contains(groupsInfoChangeListener)) {
                groupInfoChangeListeners.add(groupsInfoChangeListener);
            } else {
                LogUtils.info(TAG, "registerGroupsInfoChangeListener, list contains listener.");
            }
        });
    }

    /**
     * remove group info change listener
     *
     * @param groupsInfoChangeListener groupInfoChangeListener
     */
    public void unregisterGroupsInfoChangeListener(@NonNull IGroupsInfoChangeListener groupsInfoChangeListener) {
        Optional.ofNullable(groupsInfoChangeListeners).ifPresent(groupInfoChangeListeners -> {
            // Removing a listener that was never registered does nothing.
            if (!groupInfoChangeListeners.contains(groupsInfoChangeListener)) {
                return;
            }
            groupInfoChangeListeners.remove(groupsInfoChangeListener);
        });
    }

    /**
     * update group cache info
     *
     * @param globalGroupId globalGroupId
     */
    public synchronized void updateGroupsCacheInfo(String globalGroupId) {
        LogUtils.info(TAG, "updateGroupsCacheInfo");
        if (globalGroupId == null) {
            LogUtils.error(TAG, "updateGroupsCacheInfo, global group id is null");
            return;
        }
        // The member cache is refreshed before the group entry, both keyed by the global id.
        GroupCache.getInstance().updateGroupMemberCacheByGlobalGroupId(globalGroupId, 0);
        GroupCache.getInstance().updateGroupCacheByGlobalGroupId(globalGroupId);
    }

    /**
     * update group info cache
     *
     * @param groupSettingActionCode groupSettingActionCode
     * @param globalGroupId globalGroupId
     */
    public synchronized void updateGroupsInfo(GroupSettingActionResponse.GroupSettingActionCode groupSettingActionCode,
        String globalGroupId) {
        // Only DISMISS has any effect. The id is recorded before listeners run, so a listener
        // calling isGroupDisband already sees true. Listeners run on the caller's thread while
        // this instance's lock is held.
        if (groupSettingActionCode == GroupSettingActionResponse.GroupSettingActionCode.DISMISS) {
            addDismissGlobalGroupId(globalGroupId);
            Optional.ofNullable(groupsInfoChangeListeners).ifPresent(groupInfoChangeListeners -> {
                groupInfoChangeListeners.forEach(listener -> listener.onGroupsInfoChange(
                        GroupSettingActionResponse.GroupSettingActionCode.DISMISS));
            });
        }
    }
}
