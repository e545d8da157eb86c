/*
 * A process-wide in-memory cache of official account records, keyed by account id and loaded from
 * the official account database. The map is held in an AtomicReference. Lookups read it, and a
 * miss or an empty cache reloads the whole table. Logout sets it to null, and a ContentObserver on
 * the account URI reloads it through the supplied Handler. The observer can only be created once
 * registerObserverOnDb(Handler) has provided a handler, and the lookup methods retry registration
 * while no observer exists.
 */
package com.huawei.himsg.cache;

import android.database.ContentObserver;
import android.os.Handler;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.manager.OfficialAccountData;
import com.huawei.himsg.manager.OfficialAccountDbManager;
import com.huawei.meetime.login.LoginUtils;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 公众号信息缓存
 */
public class AccountDataCache {

    private static final String TAG = "AccountDataCache";
    /**
     * Created once and never cleared, so after unRegisterObserver the lookups do not register it
     * again.
     */
    private AccountDbObserver observer;

    private Handler mHandler;

    /**
     * A null value means not loaded yet or cleared by logout. Each reload replaces the whole map
     * rather than changing entries.
     */
    private final AtomicReference<Map<String, OfficialAccountData>> officialAccountDataCacheOpt;

    public static final AccountDataCache getInstance() {
        return AccountDataCacheInstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and thread-safely the first time getInstance
     * is called.
     */
    private static class AccountDataCacheInstanceHolder {
        private static final AccountDataCache INSTANCE = new AccountDataCache();

        private AccountDataCacheInstanceHolder() {}

        public static AccountDataCache getInstance() {
            return INSTANCE;
        }
    }

    private AccountDataCache() {
        officialAccountDataCacheOpt = new AtomicReference<>();
        LoginUtils.addOperationWhenLogout(
                () -> {
                    // Clearing on logout forces the next lookup to reload from the database.
                    officialAccountDataCacheOpt.set(null);
                    LogUtils.info(TAG, "clear official account cache");
                });
    }

    /**
     * 设置handler并注册公众号数据库的监听
     * @param handler 监听回调所用的handler
     */
    public void registerObserverOnDb(Handler handler) {
        this.mHandler = handler;
        registerObserverOnDb();
    }

    private void registerObserverOnDb() {
        // 监听器未创建时创建
        if (null == observer) {
            // Without a handler nothing is registered, so lookups before
            // registerObserverOnDb(Handler) run without change tracking.
            if (mHandler != null) {
                observer = new AccountDbObserver(mHandler);
            } else {
                LogUtils.warn(TAG, "handler is null, cant create observer on account db");
            }
        }
        if (null != observer) {
            AppHolder.getInstance()
                    .getContext()
                    .getContentResolver()
                    .registerContentObserver(
                            OfficialAccountDbManager.generateOfficialAccountUri(), true, observer);
            LogUtils.info(TAG, "register observer on account db");
        }
    }

    /**
     * 公众号数据库变化监听器
     */
    public class AccountDbObserver extends ContentObserver {

        public AccountDbObserver(Handler handler) {
            super(handler);
        }

        /**
         * onChange
         * @param selfChange 是否为自身引起的变化
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            LogUtils.info(TAG, "db changed, need query and refresh");
            // The reload is posted as a separate message on mHandler rather than run inside
            // onChange.
            mHandler.post(() -> queryAllOfficialAccountData());
        }
    }

    /**
     * A cache cleared meanwhile, for example by logout, gives an empty result.
     */
    private Optional<OfficialAccountData> findSatelliteAccount() {
        // The reference is read once, and the first match in the map's iteration order is
        // returned.
        Map<String, OfficialAccountData> cache = officialAccountDataCacheOpt.get();
        if (null == cache) {
            return Optional.empty();
        }
        for (OfficialAccountData officialAccountData : cache.values()) {
            if (OfficialAccountDbManager.isBeidouSatelliteServiceAccount(officialAccountData)) {
                return Optional.of(officialAccountData);
            }
        }
        LogUtils.info(TAG, "cant find satellite account in cache. ");
        return Optional.empty();
    }

    private void queryAllOfficialAccountData() {
        LogUtils.info(TAG, "query official account db ");
        officialAccountDataCacheOpt.set(OfficialAccountDbManager.queryAllOfficialAccountData());
    }

    /**
     * getAccountDataById
     * @param accountId 公众号id
     * @return optional
     */
    public Optional<OfficialAccountData> getAccountDataById(String accountId) {
        LogUtils.info(TAG, "query cache ");
        if (null == observer) {
            registerObserverOnDb();
        }
        Map<String, OfficialAccountData> cache = officialAccountDataCacheOpt.get();
        if (null == cache || !cache.containsKey(accountId)) {
            LogUtils.info(TAG, "cache is null or do not have this record, query db ");
            queryAllOfficialAccountData();
            // Re-read because the reload replaced the referenced map.
            cache = officialAccountDataCacheOpt.get();
        }
        return null == cache ? Optional.empty() : Optional.ofNullable(cache.get(accountId));
    }

    /**
     * 获取北斗卫星服务号，找不到时返回空
     */
    public Optional<OfficialAccountData> getSatelliteAccountData() {
        if (null == observer) {
            registerObserverOnDb();
        }
        if (null == officialAccountDataCacheOpt.get() || officialAccountDataCacheOpt.get().isEmpty()) {
            LogUtils.info(TAG, "cache is empty, query db ");
            queryAllOfficialAccountData();
        } else {
            Optional<OfficialAccountData> satelliteAccount = findSatelliteAccount();
            if (satelliteAccount.isPresent()) {
                return satelliteAccount;
            } else {
                LogUtils.info(TAG, "cant find satellite account in cache, query db ");
                queryAllOfficialAccountData();
            }
        }
        // The map can still be null or empty here if the query returned nothing or logout cleared
        // it meanwhile.
        if (null != officialAccountDataCacheOpt.get()
                && !officialAccountDataCacheOpt.get().isEmpty()) {
            return findSatelliteAccount();
        }
        return Optional.empty();
    }

    /**
     * 注销公众号数据库的监听
     */
    public void unRegisterObserver() {
        // Does nothing if an observer was never created.
        if (null == observer) {
            return;
        }
        AppHolder.getInstance().getContext().getContentResolver().unregisterContentObserver(observer);
        LogUtils.info(TAG, "unregister observer on account db");
    }
}
