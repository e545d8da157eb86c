/*
 * Caches device members by account id in a single lazily created instance. Reads look in this map
 * first; for ids that are missing, the batch lookup calls the group manager once and then reads
 * the map again. Results reach a DataLoadCallBack either inline or through ThreadExecutor, and
 * getSyncDeviceMembers reads them back after a synchronous run. ContactCache empties this cache
 * whenever it clears its users.
 */
package com.huawei.himsg.cache;

import android.text.TextUtils;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.factory.HiMsgManagerFactory;
import com.huawei.himsg.members.Member;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceCache {

    private static final String TAG = DeviceCache.class.getSimpleName();

    private Map<String, Member> mAllDevices = new ConcurrentHashMap<>();

    public void clearAllDevice() {
        if (mAllDevices == null) {
            mAllDevices = new ConcurrentHashMap<>();
        }
        mAllDevices.clear();
    }

    public static DeviceCache getInstance() {
        return DeviceHelper.get();
    }

    private DeviceCache() {
    }

    /**
     * Runs the lookup with remote fallback allowed, inline or on ThreadExecutor depending on
     * isSyncOp.
     */
    public void getDeviceMembers(List<String> accountIds, boolean needRemoteFirst, boolean isSyncOp,
                                 DataLoadCallBack<Map<String, Member>> callBack) {
        actionRun(isSyncOp, () -> callBack(callBack, isSyncOp,
                getDeviceMember(accountIds, needRemoteFirst, true)));
    }

    /**
     * Returns empty for an empty or null id list. Otherwise it returns a map of the ids it found,
     * which can itself be empty.
     */
    private Optional<Map<String, Member>> getDeviceMember(List<String> accountIds, boolean needRemoteFirst,
                                                          boolean isQueryRemote) {
        if (CollectionHelper.isEmpty(accountIds)) {
            return Optional.empty();
        }
        Map<String, Member> members = new ConcurrentHashMap<>();
        List<String> noFindId = new ArrayList<>();
        for (String accountId : accountIds) {
            Optional<Member> memberPerson = getDeviceMember(accountId, needRemoteFirst);
            if (memberPerson.isPresent()) {
                members.put(accountId, memberPerson.get());
            } else {
                noFindId.add(accountId);
            }
        }
        // When ids are missing, the group manager's getAllDeviceMembers is called with an empty
        // list and its return value ignored. The missing ids are then looked up in mAllDevices
        // again. Passing false for isQueryRemote stops the recursion after one level.
        if (isQueryRemote && !CollectionHelper.isEmpty(noFindId)) {
            HiMsgManagerFactory.getGroupInstance().ifPresent(groupManager -> {
                groupManager.getAllDeviceMembers(Collections.emptyList());
                getDeviceMember(noFindId, needRemoteFirst, false).ifPresent(members::putAll);
            });
        }
        return Optional.of(members);
    }

    private Optional<Member> getDeviceMember(String accountId, boolean needRemoteFirst) {
        if (TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        }
        // An empty cache logs and returns empty, so every id counts as missing and goes to the
        // remote step.
        if (CollectionHelper.isEmpty(mAllDevices)) {
            LogUtils.info(TAG, "device member is null, return empty");
            return Optional.empty();
        }

        return Optional.ofNullable(mAllDevices.get(accountId));
    }

    private void actionRun(boolean isSyncOp, Runnable action) {
        if (isSyncOp) {
            action.run();
        } else {
            ThreadExecutor.getInstance().execute(action);
        }
    }

    /**
     * A null callback drops the result; the data is stored before syncCallBackData is called.
     */
    private void callBack(DataLoadCallBack callBack, boolean isSyncOp, Optional action) {
        if (callBack == null) {
            return;
        }
        callBack.setCallBackData(action);
        callBack.syncCallBackData(isSyncOp, action);
    }

    public Optional<Map<String, Member>> getSyncDeviceMembers(List<String> accountIds, boolean needRemoteFirst) {
        DataLoadCallBack<Map<String, Member>> callBack = new DataLoadCallBack<>();
        getDeviceMembers(accountIds, needRemoteFirst, true, callBack);
        return callBack.syncGetCallBackData();
    }

    /**
     * Merges into the existing members, replacing entries under the same account id. An empty or
     * null map returns before a missing cache map would be recreated.
     */
    public void putAllDeviceMember(Map<String, Member> phoneUserMap) {
        if (CollectionHelper.isEmpty(phoneUserMap)) {
            LogUtils.info(TAG, "put phone device member the data is null value");
            return;
        }
        if (mAllDevices == null) {
            mAllDevices = new ConcurrentHashMap<>();
        }
        mAllDevices.putAll(phoneUserMap);
    }

    public static final class DeviceHelper {

        private static final DeviceCache INSTANCE = new DeviceCache();

        private DeviceHelper() {
        }

        public static DeviceCache get() {
            return INSTANCE;
        }
    }
}
