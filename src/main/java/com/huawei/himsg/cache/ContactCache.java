/*
 * Keeps two in-memory contact tables: users keyed by account id and lists of phone-book users
 * keyed by phone number. Both are ConcurrentHashMaps owned by one lazily built instance.
 * Single-entry reads look only in these maps and return clones. The batch reads also send the ids
 * or numbers they miss to the IGroupManager from HiMsgManagerFactory and merge its answer.
 * Callback-style reads run on the caller's thread or on ThreadExecutor and store their Optional
 * result in a DataLoadCallBack, which the getSync* methods read back right after a synchronous
 * run.
 */
package com.huawei.himsg.cache;

import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.inf.IGroupManager;
import com.huawei.himsg.manager.GroupObservable;
import com.huawei.himsg.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 联系人缓存
 *
 */
public class ContactCache {
    private static final String TAG = ContactCache.class.getSimpleName();

    /**
     * Each number missing from the cache is sent to the group manager twice, plain and with this
     * prefix, so both stored forms can match.
     */
    private static final String CUSTOM_NUMBER_FLAG = "Custom:";

    private GroupObservable mAllUserObservable;

    /**
     * Set through hasAllUser and reset to false by both clear methods; volatile so a write on one
     * thread is visible to readers on other threads.
     */
    private volatile boolean mHasAllUser = false;

    // <accountId, meetime user>
    private Map<String, User> mAllUser = new ConcurrentHashMap<>();

    // <phone, android phone user list>
    private Map<String, ArrayList<User>> mPhoneUser = new ConcurrentHashMap<>();

    private ContactCache() {
        mAllUserObservable = new GroupObservable();
    }

    /**
     * Runs getAllUser(accountIds, isForceMsg) inline or on ThreadExecutor, depending on isSyncOp,
     * and hands its Optional map to callBack.
     */
    public void getAllUser(List<String> accountIds, boolean isForceMsg, boolean isSyncOp,
            DataLoadCallBack<Map<String, User>> callBack) {
        actionRun(isSyncOp, () -> callBack(callBack, isSyncOp, getAllUser(accountIds, isForceMsg)));
    }

    /**
     * 获取手机通讯录指定电话号码的账户信息
     */
    public Optional<User> getPhoneUser(String phoneNumber, boolean isQueryMeeTime) {
        // This is the cached list itself, so anything taken from it is cloned before its fields
        // are set.
        List<User> cacheUsers = getCachePhoneUsers(phoneNumber).orElse(null);
        if (CollectionHelper.isEmpty(cacheUsers)) {
            return Optional.empty();
        }
        Optional<User> indexValue = CollectionHelper.getValueFromList(cacheUsers, 0);
        // The first entry is cloned as the base. If the first slot holds null, the loop below
        // clones the first non-null entry instead.
        User user = indexValue.isPresent() ? indexValue.get().clone() : null;
        if (!isQueryMeeTime) {
            return Optional.ofNullable(user);
        }

        // Copies the messaging identity of the first entry that has isMsg onto the base clone and
        // stops there. Example: for [A (not msg), B (msg)], the result is a clone of A carrying
        // B's id, comId and meetime number with msg set to true.
        for (User contactPerson : cacheUsers) {
            if (contactPerson == null) {
                continue;
            }
            if (user == null) {
                user = contactPerson.clone();
                continue;
            }
            if (contactPerson.isMsg()) {
                user.setMsg(true);
                user.setId(contactPerson.getId());
                user.setComId(contactPerson.getComId());
                user.setMeetimeNumber(contactPerson.getMeetimeNumber());
                break;
            }
        }
        return Optional.ofNullable(user);
    }

    /**
     * Returns a clone of the cached user. With isForce set, a cached user whose isMsg is false
     * counts as not found.
     */
    public Optional<User> getUser(String accountId, boolean isForce) {
        if (TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        }

        User user = mAllUser.get(accountId);
        // && binds tighter than ||: this is empty when the id is unknown, or when isForce is set
        // and the user is not a messaging user.
        if (user == null || isForce && !user.isMsg()) {
            return Optional.empty();
        }

        return Optional.of(user.clone());
    }

    public Optional<Map<String, User>> getAllUser(List<String> accountIds, boolean isForceMsg) {
        return getSyncUsers(accountIds, isForceMsg);
    }

    /**
     * With isForceMsg false, the result is a copy of the whole cache. With it true, entries are
     * filtered by isMsg. Both paths put the cached objects themselves into the new map, not
     * clones.
     */
    private Map<String, User> getAllUser(boolean isForceMsg) {
        Map<String, User> newAllUser = new ConcurrentHashMap<>();
        if (CollectionHelper.isEmpty(mAllUser)) {
            // The empty case returns an immutable map, while the other paths return a mutable
            // ConcurrentHashMap.
            return Collections.emptyMap();
        }

        if (!isForceMsg) {
            newAllUser.putAll(mAllUser);
        } else {
            mAllUser.forEach((accountId, user) -> {
                if (user == null) {
                    return;
                }
                if (user.isMsg()) {
                    newAllUser.put(accountId, user);
                } else {
                    // A non-msg entry goes through getUser(accountId, true), which rejects it
                    // unless the stored entry reads as msg by then, so the entry is normally
                    // skipped.
                    User groupUser = getUser(accountId, true).orElse(null);
                    if (groupUser == null) {
                        return;
                    }
                    newAllUser.put(accountId, groupUser);
                }
            });
        }

        return newAllUser;
    }

    /**
     * Looks in the cache without the msg filter; only on a miss does it ask the group manager's
     * getUserById.
     */
    private Optional<User> getUser(String accountId) {
        Optional<User> user = getUser(accountId, false);
        if (!user.isPresent()) {
            Optional<IGroupManager> groupManager = HiMsgManagerFactory.getGroupInstance();
            if (groupManager.isPresent()) {
                user = groupManager.get().getUserById(accountId);
            }
        }
        return user;
    }

    public void getUser(String accountId, boolean isSyncOp, DataLoadCallBack<User> callBack) {
        actionRun(isSyncOp, () -> callBack(callBack, isSyncOp, getUser(accountId)));
    }

    private Optional<Map<String, User>> getPhoneUser(List<String> phoneNumbers, boolean isQueryMeeTime, boolean isForceMsg) {
        return getSyncPhoneUsers(phoneNumbers, isQueryMeeTime);
    }

    public void getPhoneUser(List<String> phoneNumbers, boolean isQueryMeeTime, boolean isSyncOp,
            DataLoadCallBack<Map<String, User>> callBack) {
        actionRun(isSyncOp, () -> callBack(callBack, isSyncOp, getPhoneUser(phoneNumbers, isQueryMeeTime, true)));
    }

    /**
     * Sync runs the action on the calling thread, so the callback holds the result when this
     * returns; async hands it to ThreadExecutor and returns at once.
     */
    private void actionRun(boolean isSyncOp, Runnable action) {
        if (isSyncOp) {
            action.run();
        } else {
            ThreadExecutor.getInstance().execute(action);
        }
    }

    /**
     * A null callback silently drops the result. The data is stored before syncCallBackData runs,
     * so it is already readable by then.
     */
    private void callBack(DataLoadCallBack callBack, boolean isSyncOp, Optional action) {
        if (callBack == null) {
            return;
        }
        callBack.setCallBackData(action);
        callBack.syncCallBackData(isSyncOp, action);
    }

    /**
     * Returns empty for an empty number, an empty phone map, or an unknown number; otherwise
     * returns the cached list, not a copy.
     */
    private Optional<List<User>> getCachePhoneUsers(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return Optional.empty();
        }

        if (CollectionHelper.isEmpty(mPhoneUser)) {
            LogUtils.info(TAG, "phone user is null, return empty");
            return Optional.empty();
        }

        return Optional.ofNullable(mPhoneUser.get(phoneNumber));
    }

    /**
     * The nested holder class creates the single instance the first time get is called.
     */
    public static ContactCache getInstance() {
        return ContactHelper.get();
    }

    /**
     * Example: for ["123", "456"] with only "123" cached, the result starts as {"123": user}. One
     * group-manager call then receives ["456", "Custom:456"], and whatever keys it returns are
     * merged in.
     */
    private Optional<Map<String, User>> getSyncPhoneUsers(List<String> phoneNumbers, boolean isQueryMeeTime) {
        if (CollectionHelper.isEmpty(phoneNumbers)) {
            return Optional.empty();
        }

        Map<String, User> users = new ConcurrentHashMap<>();
        List<String> noFindPhone = new ArrayList<>();
        for (String phoneNumber : phoneNumbers) {
            Optional<User> user = getPhoneUser(phoneNumber, isQueryMeeTime);
            if (user.isPresent()) {
                users.put(phoneNumber, user.get());
            } else {
                noFindPhone.add(phoneNumber);
                noFindPhone.add(CUSTOM_NUMBER_FLAG + phoneNumber);
            }
        }

        // Without a group manager instance, numbers that were not found stay absent from the
        // result.
        if (!CollectionHelper.isEmpty(noFindPhone)) {
            HiMsgManagerFactory.getGroupInstance().ifPresent(
                    groupManager -> groupManager.getAllPhoneContacts(noFindPhone).ifPresent(users::putAll));
        }
        LogUtils.info(TAG, "phoneNumbers size: " + phoneNumbers.size() + " noFindPhone size: " + noFindPhone.size());

        return Optional.of(users);
    }

    public void clearAllPhoneUser() {
        if (mPhoneUser != null) {
            mPhoneUser.clear();
        }
    }

    /**
     * Missing maps are recreated; the user and phone maps are emptied, and so are all cached
     * devices.
     */
    public void clearAllUser() {
        if (mAllUser == null) {
            mAllUser = new ConcurrentHashMap<>();
        }
        mAllUser.clear();
        mHasAllUser = false;

        if (mPhoneUser == null) {
            mPhoneUser = new ConcurrentHashMap<>();
        }
        mPhoneUser.clear();

        DeviceCache.getInstance().clearAllDevice();
    }

    /**
     * Leaves both maps' entries in place, recreating only a missing map. It resets the all-user
     * flag and empties DeviceCache, so stale entries remain until the put...ForChange methods drop
     * or overwrite them.
     */
    public void clearAllUserForChange() {
        if (mAllUser == null) {
            mAllUser = new ConcurrentHashMap<>();
        }
        mHasAllUser = false;

        if (mPhoneUser == null) {
            mPhoneUser = new ConcurrentHashMap<>();
        }
        DeviceCache.getInstance().clearAllDevice();
    }

    /**
     * Collects the contact ids found in the incoming map, then removes every cached phone key
     * whose list holds a user with one of those ids. It returns the ids for logging. An empty
     * input returns an empty list and removes nothing.
     */
    public ArrayList<Long> clearChangedPhoneUsers(Map<String, ArrayList<User>> phoneUserMap) {
        ArrayList<Long> changedContactIds = new ArrayList<>();
        if (CollectionHelper.isEmpty(phoneUserMap)) {
            return changedContactIds;
        }

        for (String phone : phoneUserMap.keySet()) {
            if (phoneUserMap.get(phone) == null) {
                continue;
            }
            for (User user : phoneUserMap.get(phone)) {
                if (user == null) {
                    continue;
                }
                // Keeps each contact id once, even when the same contact appears under several
                // numbers.
                if (!changedContactIds.contains(user.getContactId())) {
                    changedContactIds.add(user.getContactId());
                }
            }
        }

        // Iterates over a snapshot copy so that removing keys from mPhoneUser does not disturb the
        // loop.
        Map<String, ArrayList<User>> cachePhoneUserMap = new ConcurrentHashMap<>();
        cachePhoneUserMap.putAll(mPhoneUser);
        for (String phone : cachePhoneUserMap.keySet()) {
            if (cachePhoneUserMap.get(phone) == null) {
                continue;
            }
            for (User user : cachePhoneUserMap.get(phone)) {
                if (user == null) {
                    continue;
                }
                if (changedContactIds.contains(user.getContactId())) {
                    // Drops the whole list for that number, including users of unchanged contacts
                    // in it; a repeated remove of the same key does nothing.
                    mPhoneUser.remove(phone);
                }
            }
        }
        return changedContactIds;
    }

    /**
     * For each incoming user, removes every cached entry with the same contact id, whatever its
     * account key. removeIf on the values view deletes those entries from mAllUser itself.
     */
    public void clearChangedUsers(Map<String, User> userMap) {
        if (CollectionHelper.isEmpty(userMap)) {
            return;
        }
        for (User user : userMap.values()) {
            mAllUser.values().removeIf(item -> {
                if (item == null) {
                    return false;
                }
                return item.getContactId() == user.getContactId();
            });
        }
    }

    /**
     * Unlike getPhoneUser, this returns only the first cached entry, does no msg merging, and
     * returns empty when that first slot is null.
     */
    public Optional<User> getContactUserByNumber(String phoneNumber) {
        if (mPhoneUser == null || mPhoneUser.isEmpty()) {
            return Optional.empty();
        }
        if(TextUtils.isEmpty(phoneNumber)){
            return Optional.empty();
        }
        ArrayList<User> phoneUsers = mPhoneUser.get(phoneNumber);
        if (CollectionHelper.isEmpty(phoneUsers)) {
            return Optional.empty();
        }
        User user = phoneUsers.get(0);
        if (user != null)
            return Optional.of(user.clone());
        return Optional.empty();
    }

    public Optional<User> getMeeTimeUserById(String accountId) {
        if (mAllUser == null || mAllUser.isEmpty()) {
            return Optional.empty();
        }
        if(TextUtils.isEmpty(accountId)){
            return Optional.empty();
        }
        User user = mAllUser.get(accountId);
        if (user != null)
            return Optional.of(user.clone());
        return Optional.empty();

    }

    /**
     * Runs the lookup synchronously, so the callback already holds the result when it is read
     * back.
     */
    public Optional<Map<String, User>> getSyncAllUser(List<String> accountIds, boolean isForceMsg) {
        DataLoadCallBack<Map<String, User>> callBack = new DataLoadCallBack<>();
        getAllUser(accountIds, isForceMsg, true, callBack);
        return callBack.syncGetCallBackData();
    }

    public Optional<Map<String, User>> getSyncPhoneUser(List<String> phoneNumbers, boolean isQueryMeeTime) {
        DataLoadCallBack<Map<String, User>> callBack = new DataLoadCallBack<>();
        getPhoneUser(phoneNumbers, isQueryMeeTime, true, callBack);
        return callBack.syncGetCallBackData();
    }

    public Optional<User> getSyncUser(String accountId) {
        DataLoadCallBack<User> callBack = new DataLoadCallBack<>();
        getInstance().getUser(accountId, true,  callBack);
        return callBack.syncGetCallBackData();
    }

    /**
     * An empty or null id list returns the whole cache, filtered by isForceMsg. Otherwise ids
     * found in the cache are kept, and the rest go to the group manager in one batch.
     */
    public Optional<Map<String, User>> getSyncUsers(List<String> accountIds, boolean isForceMsg) {
        Map<String, User> users = new ConcurrentHashMap<>();
        List<String> remoteAccountId = new ArrayList<>();
        if (CollectionHelper.isEmpty(accountIds)) {
            return Optional.of(getAllUser(isForceMsg));
        }

        for (String accountId : accountIds) {
            Optional<User> user = getUser(accountId, isForceMsg);
            if (user.isPresent()) {
                User resultUser = user.get();
                // Keys the result by the user's own getId value, not by the account id that was
                // looked up.
                users.put(resultUser.getId(), resultUser);
            } else {
                remoteAccountId.add(accountId);
            }
        }

        if (!CollectionHelper.isEmpty(remoteAccountId)) {
            HiMsgManagerFactory.getGroupInstance().ifPresent(groupManager -> groupManager.getAllUsers(remoteAccountId, isForceMsg).ifPresent(users::putAll));
        }

        return Optional.of(users);
    }

    /**
     * Returns the live map, so callers' changes affect the cache directly.
     */
    public Map<String, User> getmAllUser() {
        return mAllUser;
    }

    public Map<String, ArrayList<User>> getmPhoneUser() {
        return mPhoneUser;
    }

    public void hasAllUser(boolean hasAllUser) {
        mHasAllUser = hasAllUser;
    }

    /**
     * Checks both maps, so a phone number string also counts as a contact account.
     */
    public boolean isContactUser(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        } else {
            return mAllUser.containsKey(account) || mPhoneUser.containsKey(account);
        }
    }

    /**
     * Merges into the existing entries and replaces lists under numbers already present; the map
     * is recreated before the empty check, so an empty call still leaves a usable map.
     */
    public void putAllPhoneUser(Map<String, ArrayList<User>> phoneUserMap) {
        if (mPhoneUser == null) {
            mPhoneUser = new ConcurrentHashMap<>();
        }
        if (CollectionHelper.isEmpty(phoneUserMap)) {
            LogUtils.info(TAG, "put phone number contact the data is null value");
            return;
        }
        mPhoneUser.putAll(phoneUserMap);
    }

    public void putAllPhoneUserForChange(Map<String, ArrayList<User>> phoneUserMap) {
        if (mPhoneUser == null) {
            mPhoneUser = new ConcurrentHashMap<>();
        }
        LogUtils.info(TAG, "putAllPhoneUser start mPhoneUser:" + mPhoneUser.size() + ",userArrayMap:" + (phoneUserMap == null ? "null" : phoneUserMap.size()));
        if (CollectionHelper.isEmpty(phoneUserMap)) {
            LogUtils.info(TAG, "put phone number contact the data is null value");
            return;
        }
        //Clear up the changed data
        ArrayList<Long> changedIds = new ArrayList<>();
        // The order matters: stale numbers of changed contacts are removed before the new lists
        // are added, so a contact whose number changed does not keep its old key.
        if (!CollectionHelper.isEmpty(mPhoneUser)) {
            changedIds = clearChangedPhoneUsers(phoneUserMap);
        }
        mPhoneUser.putAll(phoneUserMap);
        LogUtils.info(TAG, "putAllPhoneUser end mPhoneUser:" + mPhoneUser.size() + ", changedIds:" + changedIds);
    }

    public void putAllUser(Map<String, User> userMap) {
        if (mAllUser == null) {
            mAllUser = new ConcurrentHashMap<>();
        }
        LogUtils.info(TAG, "putAllUser clear mAllUser:" + mAllUser.size() + ",allUser:" + (userMap == null ? "null" : userMap.size()));
        if (CollectionHelper.isEmpty(userMap)) {
            LogUtils.info(TAG, "put phone accountId contact the data is null value");
        }
    }

    public void putAllUserForChange(Map<String, User> userMap) {
        if (mAllUser == null) {
            mAllUser = new ConcurrentHashMap<>();
        }
        LogUtils.info(TAG, "putAllUser start mAllUser:" + mAllUser.size() + ",allUser:" + (userMap == null ? "null" : userMap.size()));
        if (CollectionHelper.isEmpty(userMap)) {
            LogUtils.info(TAG, "put phone accountId contact the data is null value");
            return;
        }
        //Clear up the changed data
        if (!CollectionHelper.isEmpty(mAllUser)) {
            clearChangedUsers(userMap);
        }
        mAllUser.putAll(userMap);
        LogUtils.info(TAG, "putAllUser end mAllUser:" + mAllUser.size());
    }

    /**
     * Stores the given object without cloning, so later changes the caller makes to it show in the
     * cache.
     */
    public void putUser(String accountId, User user) {
        if (TextUtils.isEmpty(accountId) || user == null) {
            return;
        }
        mAllUser.put(accountId, user);
    }

    /**
     * 监听通讯录AllUser更新
     */
    public void registerAllUserObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        mAllUserObservable.addObserver(observer);
    }

    /**
     * 发送allUser更新消息
     */
    public void sendNotifyAllUser() {
        // The change mark is set before notifying; java.util.Observable's notifyObservers only
        // calls observers when that mark is set.
        mAllUserObservable.setDataChange();
        mAllUserObservable.notifyObservers();
    }

    /**
     * 取消监听通讯录AllUser更新
     */
    public void unRegisterAllUserObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        mAllUserObservable.deleteObserver(observer);
    }

    public static final class ContactHelper {

        private static final ContactCache INSTANCE = new ContactCache();

        private ContactHelper() {
        }

        public static ContactCache get() {
            return INSTANCE;
        }
    }

}
