/*
 * Starts a cloud blacklist refresh through BlackListReqManager with the cold-start scenario, but
 * only when the message feature is supported. blackListUpgrade allows at most one query per week,
 * based on the last-query time in BlackListSharedPreferencesHelper, and runs it after a delay.
 * blackListUpgradeRightNow skips that limit. Both run the network call on ThreadExecutor and
 * record the query time once it is handed off, without waiting for it to finish.
 */
package com.huawei.meetime.hiblacklist.utils;

import android.os.Handler;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.meetime.hiblacklist.BlackListReqManager;
import com.huawei.meetime.hiblacklist.model.BlackMemberQueryReqBody;
import com.huawei.meetime.util.AppConfig;

/**
 * 信息黑名单状态更新
 */
public class BlackListUpgrade {
    private static final String TAG = "BlackListUpgrade";
    /**
     * Seven days in milliseconds: 60*60*24*7*1000 = 604,800,000. This fits in int before being
     * widened to long.
     */
    private static final long QUERY_TIME_INTERVAL = 60 * 60 * 24 * 7 * 1000;
    private static final long BLACK_UPGRADE_POST_DELAY = 5000;
    private static final String BLACK_RESULT_KEY = "result";
    public static final int MORE_THAN_FILE = 20202;
    public static final int MORE_THAN_ONE_HUNDRED_FILE = 20402;

    private static volatile BlackListUpgrade sInstance;

    private static final Object LOCK = new Object();

    private BlackListUpgrade() {
    }

    /**
     * 获取单例
     *
     * @return 单例
     */
    public static BlackListUpgrade getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new BlackListUpgrade();
                }
            }
        }
        return sInstance;
    }

    /**
     * Queries the blacklist from cloud after a short delay,
     * at most once per query interval.
     */
    public void blackListUpgrade() {
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            return;
        }
        long curQueryTime = BlackListSharedPreferencesHelper.getLastQueryTime();
        // A missing saved time reads as -1, so the difference is larger than the interval and the
        // check passes. If the last query was 3 days ago, the gap is about 259,200,000 ms, below
        // the interval, so the method returns.
        if (System.currentTimeMillis() - curQueryTime < QUERY_TIME_INTERVAL) {
            LogUtils.info(TAG, "no need to update or query");
            return;
        }

        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The runnable runs 5 seconds later on that thread.
        new Handler().postDelayed(() -> {
            ThreadExecutor.getInstance().execute(() -> {
                LogUtils.info(TAG, "postDelayed blackListUpgrade");
                BlackListReqManager.getsInstance().
                    queryContactBlockListFormCloud(BlackMemberQueryReqBody.SCENARIO_TYPE_COLD_START);
            });
            // Saved right after the query is handed to the executor, so it marks when the query
            // was scheduled, not whether it succeeded.
            BlackListSharedPreferencesHelper.saveLastQueryTime();
        }, BLACK_UPGRADE_POST_DELAY);
    }

    /**
     * Queries the blacklist from cloud immediately.
     */
    public void blackListUpgradeRightNow() {
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            return;
        }
        ThreadExecutor.getInstance().execute(() -> {
            BlackListReqManager.getsInstance().
                queryContactBlockListFormCloud(BlackMemberQueryReqBody.SCENARIO_TYPE_COLD_START);
        });
        // Saving here also restarts the weekly window that blackListUpgrade checks.
        BlackListSharedPreferencesHelper.saveLastQueryTime();
    }
}
