/*
 * Keeps an in-memory map of official account data and controls how often account details are
 * fetched again. syncOfficialAccount runs on a background thread: it can skip the fetch if a sync
 * was recorded in the last 24 hours, records the sync time, then requests account info with a
 * callback. On success the callback reads the record from the database by id on another background
 * task, stores it in the map, records the time again and posts an OfficialAccountSyncEvent on the
 * default EventBus. Last sync times persist in SharedPreferences as one JSON array of per-account
 * entries, which is read and rewritten whole on each update.
 */
package com.huawei.himsg.story.cache;

import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.himsg.manager.OfficialAccountCallback;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.himsg.story.util.StoryTimeUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号相关数据缓存
 */
public class OfficialAccountDataCache {
    private static final String TAG = "OfficialAccountDataCache";

    /**
     * SharedPreferences key for the JSON array of OfficialAccountSyncTime entries, one per account
     * id.
     */
    private static final String KEY_OFFICIAL_ACCOUNT_SYNC_TIME = "official_account_sync_time";

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile OfficialAccountDataCache sInstance;

    /**
     * Concurrent map because it is written from executor threads and read from callers on other
     * threads.
     */
    private final Map<String, OfficialAccountData> mOfficialDataCache = new ConcurrentHashMap<>();

    public static String getTag() {
        return TAG;
    }

    // 更新官方账号缓存
    public void updateOfficialDataCache(String accountId, OfficialAccountData data, boolean postSyncEvent) {
        // Empty ids and null data are ignored, so the map never holds a null value and callers of
        // getOfficialAccountData only see absent or real data.
        if (TextUtils.isEmpty(accountId) || data == null) {
            return;
        }
        mOfficialDataCache.put(accountId, data);

        // Only event-posting updates touch the persisted sync time, so a plain cache fill neither
        // resets the 24-hour window nor notifies subscribers.
        if (postSyncEvent) {
            LogUtils.info(TAG, "Sending official account sync event");
            updateLastSyncTime(accountId);
            EventBus.getDefault().post(new OfficialAccountSyncEvent(accountId));
        }
    }

    public void updateOfficialDataCache(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        // The database query runs off the caller's thread; if no row exists for the id, nothing is
        // cached and no event is posted.
        ThreadExecutor.getInstance().execute(() ->
                OfficialAccountDbManager.queryOfficialAccountById(accountId)
                .ifPresent(data -> updateOfficialDataCache(accountId, data, true)));
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static OfficialAccountDataCache getInstance() {
        // Double-checked locking: the unsynchronized check avoids taking the lock once the
        // instance exists, and the second check inside stops two threads from both creating one.
        if (sInstance == null) {
            synchronized (OfficialAccountDataCache.class) {
                if (sInstance == null) {
                    sInstance = new OfficialAccountDataCache();
                }
            }
        }
        return sInstance;
    }

    private OfficialAccountDataCache() {
    }

    // 判断上次同步时间是否在一天（毫秒）之内
    private boolean isLastSyncInSameDay(String accountId) {
        String syncTimeJson = SharedPreferencesUtils.getString(
                AppHolder.getInstance().getContext(), KEY_OFFICIAL_ACCOUNT_SYNC_TIME);
        // A missing or empty stored array yields false, so an account with no record is treated as
        // not recently synced.
        List<OfficialAccountSyncTime> syncList = JsonUtils.fromJsonArray(syncTimeJson, OfficialAccountSyncTime.class);
        if (CollectionHelper.isEmpty(syncList)) {
            return false;
        }
        OfficialAccountSyncTime syncTime = syncList.stream()
                .filter(sync -> TextUtils.equals(accountId, sync.getAccountId()))
                .findAny()
                .orElse(null);
        if (syncTime == null) {
            return false;
        }
        // A rolling 24-hour window in milliseconds, not a calendar day: a sync at 23:00 followed
        // by a check at 08:00 the next day (9 hours later) still returns true.
        return StoryTimeUtils.getCurrentTime() - syncTime.getLastSyncTime() < 86400000L;
    }

    // 同步官方账号信息
    private void syncOfficialAccountInternal(String accountId) {
        LogUtils.info(TAG, "sync official account");
        // The callback keeps the account id because the reload on success is done by id.
        OfficialAccountDbManager.requestAccountInfoById(accountId, new OfficialAccountQueryCallback(accountId));
    }

    /**
     * 根据id获取官方账号缓存数据
     *
     * @param accountId 官方账号id
     * @return 官方账号缓存数据
     */
    public Optional<OfficialAccountData> getOfficialAccountData(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return Optional.empty();
        }
        // Returns empty for an empty id or an account that has not been cached yet.
        return Optional.ofNullable(mOfficialDataCache.get(accountId));
    }

    public void removeOfficialAccountData(String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }
        mOfficialDataCache.remove(accountId);
    }

    /**
     * 同步官方账号信息
     *
     * @param accountId 官方账号id
     * @param checkRecentSync 是否检查近期同步过
     */
    public void syncOfficialAccount(String accountId, boolean checkRecentSync) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        ThreadExecutor.getInstance().execute(() -> {
            // When checkRecentSync is false the window check is skipped and a fetch is always
            // started.
            if (checkRecentSync && isLastSyncInSameDay(accountId)) {
                LogUtils.info(TAG, "Official account details queried in same day");
                return;
            }
            // The time is stored before the request is sent, so a failed request still counts as a
            // sync and blocks another checked sync for 24 hours.
            updateLastSyncTime(accountId);
            syncOfficialAccountInternal(accountId);
        });
    }

    public void updateLastSyncTime(String accountId) {
        // Nothing is written while CaasUtil reports a server time of zero or less, yet the value
        // stored below comes from StoryTimeUtils.getCurrentTime.
        if (TextUtils.isEmpty(accountId) || CaasUtil.getCurServerTime() <= 0) {
            return;
        }
        String syncTimeJson = SharedPreferencesUtils.getString(
                AppHolder.getInstance().getContext(), KEY_OFFICIAL_ACCOUNT_SYNC_TIME);
        List<OfficialAccountSyncTime> syncList = JsonUtils.fromJsonArray(syncTimeJson, OfficialAccountSyncTime.class);
        if (CollectionHelper.isEmpty(syncList)) {
            // An empty or unreadable stored array is replaced by a new list, so the first account
            // recorded starts a fresh array.
            syncList = new ArrayList<>(1);
        }

        OfficialAccountSyncTime syncTime = syncList.stream()
                .filter(sync -> TextUtils.equals(accountId, sync.getAccountId()))
                .findAny()
                .orElse(null);
        // Each account id gets at most one entry: an existing one is updated in place, otherwise a
        // new entry is appended.
        if (syncTime == null) {
            syncTime = new OfficialAccountSyncTime(accountId);
            syncList.add(syncTime);
        }
        syncTime.setLastSyncTime(StoryTimeUtils.getCurrentTime());
        // The whole list is serialized back under the same key, replacing the previous array.
        SharedPreferencesUtils.put(AppHolder.getInstance().getContext(), KEY_OFFICIAL_ACCOUNT_SYNC_TIME,
                JsonUtils.toJson(syncList));
    }

    /**
     * 官方账号查询回调
     */
    public static class OfficialAccountQueryCallback implements OfficialAccountCallback {
        /**
         * The id whose data is reloaded from the database once the request succeeds.
         */
        private final String accountId;

        public OfficialAccountQueryCallback(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public void onFailure() {
            LogUtils.error(TAG, "official account query fail");
        }

        @Override
        public void onSuccess(OfficialAccountData data) {
            LogUtils.info(TAG, "official account query success");
            // Reloads the account from the database by id through the single-argument update
            // instead of caching the data passed in, then caches it and posts the sync event.
            getInstance().updateOfficialDataCache(accountId);
        }
    }

    /**
     * 官方账号同步事件
     */
    public static class OfficialAccountSyncEvent {
        /**
         * Id of the account whose cached data was just updated.
         */
        private final String accountId;

        public OfficialAccountSyncEvent(String accountId) {
            this.accountId = accountId;
        }

        public String getAccountId() {
            return accountId;
        }
    }
}
