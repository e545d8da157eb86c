/*
 * Keeps one shared list of activities so they can all be closed together. Screens call register to
 * add themselves and unregister to drop out, and finishAll finishes every listed activity and then
 * empties the list. The single instance is created lazily under double-checked locking.
 */
package com.huawei.search.utils;

import android.app.Activity;

import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivityManager {
    private static final String TAG = SearchActivityManager.class.getSimpleName();
    private static final Object LOCK = new Object();
    /**
     * Volatile so that a thread passing the unsynchronized null check also sees a fully built
     * instance.
     */
    private static volatile SearchActivityManager sInstance = null;

    private List<Activity> mActivities = new ArrayList<>(10);

    private SearchActivityManager() {
    }

    /**
     * 获取实例
     *
     * @return SearchActivityManager实例
     */
    public static SearchActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (LOCK) {
                if (sInstance == null) {
                    sInstance = new SearchActivityManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 关闭所有活动
     */
    public void finishAll() {
        LogUtils.info(TAG, "finish all " + mActivities.size());
        for (Activity activity : mActivities) {
            activity.finish();
        }
        // The list is cleared once after the loop, not entry by entry inside it, because removing
        // from an ArrayList while iterating it throws ConcurrentModificationException.
        mActivities.clear();
    }

    // 注册活动
    public void register(Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtils.info(TAG, "register " + mActivities.size());
        mActivities.add(activity);
    }

    // 注销活动
    public void unregister(Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtils.info(TAG, "unregister " + mActivities.size());
        mActivities.remove(activity);
    }
}
