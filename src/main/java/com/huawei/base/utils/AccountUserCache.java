/*
 * Keeps one account ID in a singleton map under a fixed key; getCacheAccountId returns an empty
 * Optional while nothing is stored.
 */
package com.huawei.base.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class AccountUserCache {
    private static final String TAG = "AccountUserCache";
    private static final AccountUserCache INSTANCE = new AccountUserCache();
    private static final String ACCOUNT_ID = "account_id";
    private final Map<String, String> mAccountUserMap;

    private AccountUserCache() {
        mAccountUserMap = new HashMap<>();
    }

    public static AccountUserCache getInstance() {
        return INSTANCE;
    }

    public void cleanAccountCache() {
        LogUtils.info(TAG, "clean account id cache");
        mAccountUserMap.clear();
    }

    public Optional<String> getCacheAccountId() {
        String accountId = mAccountUserMap.get(ACCOUNT_ID);
        return Optional.ofNullable(accountId);
    }

    public void initAccountIdCache(String accountId) {
        // A non-empty map blocks overwriting, so a second ID is ignored until cleanAccountCache
        // runs; null or empty IDs are never stored.
        if (mAccountUserMap.size() == 0 && !TextUtils.isEmpty(accountId)) {
            LogUtils.info(TAG, "init user id Cache");
            mAccountUserMap.put(ACCOUNT_ID, accountId);
        }
    }
}
