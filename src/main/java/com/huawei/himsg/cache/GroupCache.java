/*
 * Keeps one in-memory, process-wide cache of groups and their member lists, filled from
 * GroupDbManager and GroupDbHelper when a lookup misses. Groups are keyed by global group id, two
 * maps translate between numeric id and global id, and member lists are keyed by the numeric id
 * converted to a string. Callers either use the Optional-returning getters or the DataLoadCallBack
 * variants, which run inline or on ThreadExecutor. When a member query finds nothing in the
 * database, a lazily started HandlerThread queries again every 500 ms up to a retry limit. Clear
 * and update methods notify observers registered on the GroupObservable.
 */
package com.huawei.himsg.cache;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.GroupDbHelper;
import com.huawei.himsg.manager.GroupDbManager;
import com.huawei.himsg.manager.GroupObservable;
import com.huawei.himsg.model.Group;
import com.huawei.himsg.model.GroupMember;
import com.huawei.himsg.model.User;
import com.huawei.himsg.utils.UploadAvatarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Observer;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class GroupCache {

    private static final String TAG = "GroupCache";

    /**
     * Message codes for the two delayed retry paths: the handler re-runs the member query by
     * numeric id for 101 and by global id for 102.
     */
    private static final int MSG_GET_GROUP_MEMBER_CACHE = 101;
    private static final int MSG_UPDATE_GROUP_MEMBER_CACHE = 102;
    /**
     * Retry counts outside 0 to 5 are rejected, so a member lookup that starts at 0 queries the
     * database at most six times before it stops.
     */
    private static final int RETRY_MAX_TIMES = 5;
    /**
     * Delay in milliseconds between retry attempts, passed to sendMessageDelayed.
     */
    private static final int RETRY_QUERY_DELAY_TIME = 500;
    /**
     * Static monitor guarding lazy creation of the handler, so concurrent first retries create
     * only one HandlerThread and Handler.
     */
    private static final Object LOCK = new Object();

    /**
     * Member lists keyed by the group's numeric id converted with
     * NumericUtils.convertLongToString, not by global id.
     */
    private final ConcurrentHashMap<String, List<GroupMember>> mGroupMemberMap;

    /**
     * Groups keyed by global group id; filled by putGroup, including on database hits in
     * getGroupByGlobalIdFromCache.
     */
    private final ConcurrentHashMap<String, Group> mGlobalGroupMap;

    /**
     * Numeric id to global id, kept in step with mGlobalIdToId by putGroup and by the update and
     * clear methods.
     */
    private final ConcurrentHashMap<Long, String> mIdToGlobalId;

    private final ConcurrentHashMap<String, Long> mGlobalIdToId;

    /**
     * Observers registered here are notified after per-group clears and successful updates.
     */
    private final GroupObservable mGroupObservable;

    /**
     * Created on the first retry and reused for all later ones.
     */
    private HandlerThread mGroupCacheHandlerThread;

    private Handler mGroupCacheHandler;

    public static final class GroupHelper {
        /**
         * Holder-class idiom: the JVM initialises this field once, when getSharedInstance is first
         * called, so the singleton is created lazily without explicit locking.
         */
        private static final GroupCache sGroupCache = new GroupCache();

        private GroupHelper() {}

        public static GroupCache getSharedInstance() {
            return sGroupCache;
        }
    }

    /**
     * Private, so the only instance is the one held by GroupHelper.
     */
    private GroupCache () {
        mGroupMemberMap = new ConcurrentHashMap<>();
        mGlobalGroupMap = new ConcurrentHashMap<>();
        mIdToGlobalId = new ConcurrentHashMap<>();
        mGlobalIdToId = new ConcurrentHashMap<>();
        mGroupObservable = new GroupObservable();
    }

    public static GroupCache getInstance() {
        return GroupHelper.getSharedInstance();
    }

    /**
     * Called right before each retry message is posted, so mGroupCacheHandler is non-null when it
     * is read straight afterwards.
     */
    private void startGroupCacheHandler() {
        synchronized (LOCK) {
            if (mGroupCacheHandler == null) {
                LogUtils.debug(TAG, "startGroupCacheHandler");
                mGroupCacheHandlerThread = new HandlerThread("GroupCache");
                mGroupCacheHandlerThread.start();
                mGroupCacheHandler = new Handler(mGroupCacheHandlerThread.getLooper()) {
                    @Override
                    public void handleMessage(@NonNull Message msg) {
                        switch (msg.what) {
                            case MSG_GET_GROUP_MEMBER_CACHE:
                                Object getGroupObj = msg.obj;
                                // arg1 holds the count of the attempt that failed; adding one
                                // numbers the next attempt, e.g. a failed first query (0) is
                                // retried as 1.
                                int getGroupArg = msg.arg1 + 1;
                                // A message whose payload has an unexpected type is ignored.
                                if (getGroupObj instanceof Long) {
                                    LogUtils.info(TAG, "startGroupCacheHandler, retry get group member cache.");
                                    loadGroupMembersWithRetry(GroupCache.this, (Long) getGroupObj, getGroupArg);
                                }
                                break;
                            case MSG_UPDATE_GROUP_MEMBER_CACHE:
                                Object updateGroupObj = msg.obj;
                                int updateGroupArg = msg.arg1 + 1;
                                if (updateGroupObj instanceof String) {
                                    LogUtils.info(TAG, "startGroupCacheHandler, retry update group member cache.");
                                    updateGroupMemberCacheByGlobalGroupId((String) updateGroupObj, updateGroupArg);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        }
    }

    /**
     * Empties all four maps without notifying observers, unlike clearGroupByGlobalGroupId.
     */
    public void clearGroup() {
        mGroupMemberMap.clear();
        mGlobalGroupMap.clear();
        mGlobalIdToId.clear();
        mIdToGlobalId.clear();
    }

    public void clearGroupByGlobalGroupId(String globalGroupId) {
        LogUtils.info(TAG, "clearGroupByGlobalGroupId");
        if (globalGroupId == null) {
            LogUtils.error(TAG, "clearGroupByGlobalGroupId, global group id is null.");
            return;
        }

        // The member list is keyed by numeric id, so that id is read from the database before the
        // entries in all four maps are removed.
        long groupId = GroupDbManager.getInstance().queryIdByGroupId(globalGroupId);
        String groupLongId = NumericUtils.convertLongToString(groupId);
        mGroupMemberMap.remove(groupLongId);
        mGlobalGroupMap.remove(globalGroupId);
        mGlobalIdToId.remove(globalGroupId);
        mIdToGlobalId.remove(groupId);

        // Observers are notified even if nothing was cached for this group.
        sendNotifyGroupAll();
    }

    /**
     * Reads only the in-memory maps and has no database fallback: the group must already be in
     * mGlobalGroupMap and its member list in mGroupMemberMap.
     */
    public Optional<GroupMember> getCacheGroupMember(String globalGroupId, String accountId) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(globalGroupId)) {
            LogUtils.info(TAG, "accountId is empty or globalGroupId isEmpty: globalGroupId==" + TextUtils.isEmpty(globalGroupId));
            return Optional.empty();
        }

        Optional<Group> optionalGroup = Optional.ofNullable(mGlobalGroupMap.get(globalGroupId));
        if (!optionalGroup.isPresent()) {
            LogUtils.w(TAG, "optional group is null");
            return Optional.empty();
        }

        long id = optionalGroup.get().getId();
        String groupLongId = NumericUtils.convertLongToString(id);

        List<GroupMember> groupList = mGroupMemberMap.get(groupLongId);
        if (CollectionHelper.isEmpty(groupList)) {
            LogUtils.w(TAG, "groupList is null");
            return Optional.empty();
        }

        // Linear scan that compares accountId with each member's address; the first match is
        // returned and null entries are skipped.
        for (int i = 0; i < groupList.size(); i++) {
            GroupMember cacheGroupMember = CollectionHelper.getValueFromList(groupList, i).orElse(null);
            if (cacheGroupMember == null) {
                LogUtils.w(TAG, "cacheGroupMember is null");
                continue;
            }
            if (Objects.equals(accountId, cacheGroupMember.getAddress())) {
                return Optional.ofNullable(cacheGroupMember);
            }
        }

        return Optional.empty();
    }

    /**
     * Synchronized on the instance, so the database read and putGroup on a miss do not interleave
     * with other synchronized calls. The group is then cached, and the next call is served from
     * memory.
     */
    public synchronized Optional<Group> getGroupByGlobalIdFromCache(String globalGroupId, String logTag) {
        LogUtils.info(TAG, "getGroupByGlobalIdFromCache, logTag: " + logTag);

        if (TextUtils.isEmpty(globalGroupId)) {
            LogUtils.info(TAG, "getGroupByGlobalIdFromCache, globalGroupId is empty");
            return Optional.empty();
        }

        Group group = mGlobalGroupMap.get(globalGroupId);

        if (group == null) {
            Optional<Group> optionalGroup = GroupDbManager.getInstance().queryGroupById(globalGroupId);

            LogUtils.info(TAG,
                "getGroupByGlobalIdFromCache, update group cache after query db success? " + optionalGroup.isPresent());
            if (optionalGroup.isPresent()) {
                group = optionalGroup.get();
                // putGroup also fills both id translation maps.
                putGroup(group);
            }
        }

        return Optional.ofNullable(group);
    }

    /**
     * Loads every group through GroupDbHelper when no id list is given; the result is returned but
     * not put into the cache.
     */
    private Optional<Map<String, Group>> getGlobalGroupMap() {
        Map<String, Group> allGroups = GroupDbHelper.queryAllGroup();
        return Optional.ofNullable(allGroups);
    }

    /**
     * Resolves each id through the cache, which has its own single-id database fallback, then
     * batch-queries the ids still missing; a null or empty list gives an empty map.
     */
    private Optional<Map<String, Group>> getGlobalGroupMap(List<String> globalGroupIdList) {
        Map<String, Group> groupsMap = new ConcurrentHashMap<>();
        List<String> dbGlobalIdList = new ArrayList<>();

        if (!CollectionHelper.isEmpty(globalGroupIdList)) {
            for (String globalGroupId: globalGroupIdList) {
                Optional<Group> groupQuery = getGroupByGlobalIdFromCache(globalGroupId, "getGlobalGroupMap");
                if (groupQuery.isPresent()) {
                    groupsMap.put(globalGroupId, groupQuery.get());
                } else {
                    // Collected for the batch query below rather than dropped.
                    dbGlobalIdList.add(globalGroupId);
                }
            }
        }

        if (!CollectionHelper.isEmpty(dbGlobalIdList)) {
            // Groups found by this batch query are returned but not put into the cache.
            Map<String, Group> groupDbMap = GroupDbHelper.queryAllGroup(dbGlobalIdList);
            groupsMap.putAll(groupDbMap);
        }

        // groupsMap is never null, so the Optional returned here is always present.
        return Optional.ofNullable(groupsMap);
    }

    /**
     * An invalid id gives an empty list, and the Optional is empty when the cache held null. A
     * first attempt that misses schedules retries in the background and returns at once.
     */
    public Optional<List<GroupMember>> getGroupMembersFromCache(Long groupId, String logTag) {
        LogUtils.info(TAG, "getGroupMembersFromCache, logTag: " + logTag);

        List<GroupMember> cacheGroupMember = getGroupMembersData(groupId, 0);
        return Optional.ofNullable(cacheGroupMember);
    }

    /**
     * The first attempt uses retryTimes 0, and later attempts arrive from the handler thread.
     * Synchronized, so a retry and a caller's read do not interleave while filling
     * mGroupMemberMap.
     */
    private synchronized List<GroupMember> getGroupMembersData(Long groupId, int retryTimes) {
        LogUtils.info(TAG, "getGroupMembersData, retryTimes:" + retryTimes);

        // An id of zero is treated as no group.
        if (groupId == null || groupId == 0L) {
            LogUtils.error(TAG, "groupId is null or 0.");
            return Collections.emptyList();
        }

        // Ends the retry chain: the handler posts count plus one after each failure, so attempt 6
        // returns here without querying or scheduling again.
        if (retryTimes < 0 || retryTimes > RETRY_MAX_TIMES) {
            LogUtils.error(TAG, "getGroupMembersData, retry times is less than 0 or morn than max times.");
            return Collections.emptyList();
        }

        String groupIdLong = NumericUtils.convertLongToString(groupId);
        List<GroupMember> cacheGroupMember = mGroupMemberMap.get(groupIdLong);
        // An empty cached list is treated as a miss and queried again.
        if (CollectionHelper.isEmpty(cacheGroupMember)) {
            Optional<List<GroupMember>> optional = GroupDbManager.getInstance().queryGroupMembersById(groupId.longValue());
            if (!optional.isPresent() || CollectionHelper.isEmpty(optional.get())) {
                // nothing in the database yet, query again later
                startGroupCacheHandler();
                // The current retry count goes in arg1 and the numeric id in obj, matching what
                // handleMessage unpacks.
                Message message = mGroupCacheHandler.obtainMessage(MSG_GET_GROUP_MEMBER_CACHE);
                message.obj = groupId;
                message.arg1 = retryTimes;
                mGroupCacheHandler.sendMessageDelayed(message, RETRY_QUERY_DELAY_TIME);
            } else {
                LogUtils.info(TAG, "getGroupMembersData, query db success then update group member cache.");
                cacheGroupMember = optional.get();
                // Only a non-empty result is cached, so an empty database answer leaves later
                // calls free to query again.
                mGroupMemberMap.put(groupIdLong, cacheGroupMember);
            }
        }
        // On the retry path the caller gets the cached value, possibly null or empty, at once;
        // later results only reach the cache.
        return cacheGroupMember;
    }

    /**
     * Static bridge the handler uses to run the next attempt; the returned list is discarded,
     * because the attempt's effect is filling mGroupMemberMap.
     */
    private static void loadGroupMembersWithRetry(GroupCache groupCache, Long groupId, int retryTimes) {
        groupCache.getGroupMembersData(groupId, retryTimes);
    }

    /**
     * Result order follows the map's values, not the order of idList.
     */
    public List<Group> getGroupsByIds(List<String> idList) {
        List<Group> resultList = new ArrayList<>();
        Optional<Map<String, Group>> optional = getGlobalGroupMap(idList);
        optional.ifPresent(map -> resultList.addAll(map.values()));
        return resultList;
    }

    /**
     * Runs inline when isSync is true and otherwise hands the work to ThreadExecutor, so
     * asynchronous callers get the result only through the callback.
     */
    private void actionRun(boolean isSync, Runnable runnable) {
        if (isSync) {
            runnable.run();
        } else {
            ThreadExecutor.getInstance().execute(runnable);
        }
    }

    /**
     * With a null callback the load still runs, and the cache filling it does stays in effect.
     */
    private void callBack(DataLoadCallBack callBack, boolean isSync, Optional routeValue) {
        if (callBack == null) {
            return;
        }

        callBack.setCallBackData(routeValue);
        callBack.syncCallBackData(isSync, routeValue);
    }

    /**
     * A null or empty id list loads all groups from the database instead of looking up specific
     * ids.
     */
    public void getGlobalGroupMap(List<String> globalGroupIdList, boolean isSync, DataLoadCallBack<Map<String, Group>> callBack) {
        actionRun(isSync, () -> {
            Optional<Map<String, Group>> optionalGroupsMap = CollectionHelper.isEmpty(globalGroupIdList)
                ? getGlobalGroupMap() : getGlobalGroupMap(globalGroupIdList);
            callBack(callBack, isSync, optionalGroupsMap);
        });
    }

    /**
     * Passing true runs the load on this thread, so the callback already holds the data when
     * syncGetCallBackData reads it.
     */
    public Optional<Map<String, Group>> getSyncGlobalGroupMap(List<String> globalGroupIdList) {
        DataLoadCallBack<Map<String, Group>> dataLoadCallBack = new DataLoadCallBack<>();
        getGlobalGroupMap(globalGroupIdList, true, dataLoadCallBack);
        return dataLoadCallBack.syncGetCallBackData();
    }

    public void getGroupMember(String globalGroupId, String accountId, boolean isSync, DataLoadCallBack<GroupMember> callBack) {
        actionRun(isSync, () -> {
            Optional<GroupMember> groupMemberOptional = getGroupMember(globalGroupId, accountId);
            callBack(callBack, isSync, groupMemberOptional);
        });
    }

    /**
     * Unlike getCacheGroupMember, this falls back to the database for both the group and its
     * member list.
     */
    private Optional<GroupMember> getGroupMember(String globalGroupId, String accountId) {
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(globalGroupId)) {
            LogUtils.info(TAG, "accountId is empty or globalGroupId isEmpty: globalGroupId==" + TextUtils.isEmpty(globalGroupId));
            return Optional.empty();
        }

        // A missing Optional becomes an empty list, so one empty check covers both cases.
        List<GroupMember> groupList = getGroupMembers(globalGroupId).orElse(Collections.emptyList());
        if (CollectionHelper.isEmpty(groupList)) {
            return Optional.empty();
        }

        for (int i = 0; i < groupList.size(); i++) {
            GroupMember groupMember = CollectionHelper.getValueFromList(groupList, i).orElse(null);
            if (groupMember != null && Objects.equals(accountId, groupMember.getAddress())) {
                return Optional.ofNullable(groupMember);
            }
        }

        return Optional.empty();
    }

    /**
     * Two-step lookup: global id to Group, then the Group's numeric id to its member list.
     */
    private Optional<List<GroupMember>> getGroupMembers(String globalGroupId) {
        Optional<Group> optionalGroup = getGroupByGlobalIdFromCache(globalGroupId, "getGroupMembers");
        return optionalGroup.isPresent()
            ? getGroupMembersFromCache(optionalGroup.get().getId(), "getGroupMembers") : Optional.empty();
    }

    public Optional<GroupMember> getSyncGroupMember(String globalGroupId, String accountId) {
        DataLoadCallBack<GroupMember> dataLoadCallBack = new DataLoadCallBack<>();
        getGroupMember(globalGroupId, accountId, true, dataLoadCallBack);
        return dataLoadCallBack.syncGetCallBackData();
    }

    /**
     * Writes the group and both directions of the id mapping together so they stay consistent; a
     * null group is ignored.
     */
    public void putGroup(Group group) {
        if (group == null) {
            return;
        }
        mGlobalGroupMap.put(group.getGlobalGroupId(), group);
        mIdToGlobalId.put(group.getId(), group.getGlobalGroupId());
        mGlobalIdToId.put(group.getGlobalGroupId(), group.getId());
    }

    /**
     * An empty key or an empty list is ignored, so this method never stores or clears an empty
     * member list.
     */
    public void putGroupMember(String groupGlobalId, List<GroupMember> gmList) {
        if (!TextUtils.isEmpty(groupGlobalId) && !CollectionHelper.isEmpty(gmList)) {
            mGroupMemberMap.put(groupGlobalId, gmList);
        }
    }

    /**
     * Null observers are ignored, and registering sends no notification.
     */
    public void registerGroupObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        mGroupObservable.addObserver(observer);
    }

    /**
     * Marks the data as changed, then notifies the registered observers.
     */
    public void sendNotifyGroupAll() {
        mGroupObservable.setDataChange();
        mGroupObservable.notifyObservers();
    }

    public void unRegisterGroupObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        mGroupObservable.deleteObserver(observer);
    }

    /**
     * Reloads one group from the database; if the query finds no row, nothing changes and no
     * notification is sent.
     */
    public void updateGroupCacheByGlobalGroupId(String globalGroupId) {
        LogUtils.info(TAG, "updateGroupCacheByGlobalGroupId");
        if (globalGroupId == null) {
            LogUtils.error(TAG, "updateGroupCacheByGlobalGroupId, global group id is null");
            return;
        }

        Optional<Group> optional = GroupDbManager.getInstance().queryGroupById(globalGroupId);
        optional.ifPresent(group -> {
            LogUtils.info(TAG, "updateGroupCacheByGlobalGroupId, query success then update group cache.");

            // For a group without a name, its member users are loaded so UploadAvatarUtils can set
            // a local name from them before the group is stored.
            if (TextUtils.isEmpty(group.getName())) {
                Optional<List<User>> groupMembers = GroupDbManager.getInstance().queryGroupMembersById(globalGroupId);
                group.setGroupMembers(groupMembers.orElse(Collections.emptyList()));
                UploadAvatarUtils.updateGroupLocalName(group);
            }

            // replace only changes keys already present, so a group that was never cached stays
            // uncached, though observers are still notified.
            mGlobalGroupMap.replace(globalGroupId, group);
            mIdToGlobalId.replace(group.getId(), group.getGlobalGroupId());
            mGlobalIdToId.replace(group.getGlobalGroupId(), group.getId());

            sendNotifyGroupAll();
        });
    }

    /**
     * Called with retryTimes 0, or from the handler with the count raised by one; the same 0-to-5
     * range as getGroupMembersData limits the retries.
     */
    public void updateGroupMemberCacheByGlobalGroupId(String globalGroupId, int retryTimes) {
        LogUtils.info(TAG, "updateGroupMemberCacheByGlobalGroupId" + retryTimes);
        if (TextUtils.isEmpty(globalGroupId)) {
            LogUtils.error(TAG, "updateGroupMemberCacheByGlobalGroupId, global group id is null.");
            return;
        }

        if (retryTimes < 0 || retryTimes > RETRY_MAX_TIMES) {
            LogUtils.error(TAG, "updateGroupMemberCacheByGlobalGroupId, retry times is less than 0 or morn than max times.");
            return;
        }

        // The member list key is the numeric id from the database, converted to a string.
        long groupId = GroupDbManager.getInstance().queryIdByGroupId(globalGroupId);
        String groupIdLong = NumericUtils.convertLongToString(groupId);
        Optional<List<GroupMember>> optional = GroupDbManager.getInstance().queryGroupMembersById(groupId);
        if (!optional.isPresent() || CollectionHelper.isEmpty(optional.get())) {
            // nothing in the database yet, query again later
            startGroupCacheHandler();
            Message message = mGroupCacheHandler.obtainMessage(MSG_UPDATE_GROUP_MEMBER_CACHE);
            message.obj = globalGroupId;
            message.arg1 = retryTimes;
            mGroupCacheHandler.sendMessageDelayed(message, RETRY_QUERY_DELAY_TIME);
        } else {
            LogUtils.info(TAG, "updateGroupMemberCacheByGlobalGroupId, query success then update group member cache.");
            // replace leaves the cache as it is when no list was cached for this group; observers
            // are notified in either case.
            mGroupMemberMap.replace(groupIdLong, optional.get());
            sendNotifyGroupAll();
        }
    }

    /**
     * Exposes the log tag used by this class.
     */
    public static String getLogTag() {
        return TAG;
    }
}
