/*
 * Stores blacklist sync timestamps in shared preferences, using the application Context held by
 * AppHolder. Two keys hold the update and be-update times; saveUpdateTime writes them together and
 * getBlackListUpdateTime reads them together. A third key records when the cloud query last ran,
 * and BlackListUpgrade uses it to limit how often it queries. clearBlackListPreferences removes
 * only the first two keys; the last-query key has its own clear method.
 */
package com.huawei.meetime.hiblacklist.utils;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.SharedPreferencesHelper;

/**
 * 信息黑名单的SharePreference操作类
 */
public class BlackListSharedPreferencesHelper {
    public static final String KEY_BLACK_LIST_UPDATE_TIME = "key_black_list_update_time";
    public static final String KEY_BLACK_LIST_BE_UPDATE_TIME = "key_black_list_be_update_time";
    /**
     * Private, so callers reach the last-query time only through the get, save and clear methods
     * below.
     */
    private static final String KEY_BLACK_LIST_LAST_QUERY_TIME = "key_black_list_last_query_time";
    private BlackListSharedPreferencesHelper() {
    }
    /**
     * 清除黑名单相关的更新时间
     */
    public static void clearBlackListPreferences() {
        Context context = AppHolder.getInstance().getContext();
        // With no Context nothing is removed, and the method returns silently.
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.remove(context, KEY_BLACK_LIST_UPDATE_TIME);
        SharedPreferencesHelper.remove(context, KEY_BLACK_LIST_BE_UPDATE_TIME);
    }
    /**
     * clearBlackListLastQueryTimePreferences
     */
    public static void clearBlackListLastQueryTimePreferences() {
        Context context = AppHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferencesHelper.remove(context, KEY_BLACK_LIST_LAST_QUERY_TIME);
    }
    /**
     * 保存更新时间
     *
     * @param updateTime 黑名单被更新时间
     * @param beUpdateTime 被黑名单更新的时间
     */
    public static void saveUpdateTime(long updateTime, long beUpdateTime) {
        if (AppHolder.getInstance().getContext() == null) {
            return;
        }
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
            KEY_BLACK_LIST_UPDATE_TIME, updateTime);
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
            KEY_BLACK_LIST_BE_UPDATE_TIME, beUpdateTime);
    }

    /**
     * 获取黑名单更新时间
     *
     * @return 更新时间
     */
    public static long[] getBlackListUpdateTime() {
        // Index 0 is the update time and index 1 the be-update time. Both stay 0 when there is no
        // Context or the keys were never saved, so a fresh install gives {0, 0}.
        long[] lists = new long[2];
        if (AppHolder.getInstance().getContext() == null) {
            return lists;
        }
        lists[0] = SharedPreferencesHelper.getLong(AppHolder.getInstance().getContext(),
            KEY_BLACK_LIST_UPDATE_TIME, 0L);
        lists[1] = SharedPreferencesHelper.getLong(AppHolder.getInstance().getContext(),
            KEY_BLACK_LIST_BE_UPDATE_TIME, 0L);
        return lists;
    }
    /**
     * getLastQueryTime
     *
     * @return 更新时间
     */
    public static long getLastQueryTime() {
        // Returns -1 when never saved, which makes the elapsed time in BlackListUpgrade larger
        // than its interval. Unlike the methods above, this does not check the Context for null.
        return SharedPreferencesHelper.getLong(AppHolder.getInstance().getContext(),
            KEY_BLACK_LIST_LAST_QUERY_TIME, -1L);
    }

    /**
     * saveLastQueryTime
     */
    public static void saveLastQueryTime() {
        // Stores the wall-clock time of this call, not the time a query finished.
        SharedPreferencesHelper.put(AppHolder.getInstance().getContext(),
            KEY_BLACK_LIST_LAST_QUERY_TIME, System.currentTimeMillis());
    }
}
