/*
 * Process-wide singleton that holds the application Context, the current user id and a shared
 * counter of resumed activities. init must run before getContext is used, because mContext stays
 * null until then. Later init calls are ignored. The foreground check reads a counter that is
 * owned and updated elsewhere and handed over through setActivityResumedCount.
 */
package com.huawei.base.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 应用全局信息持有类
 *
 */
public final class AppHolder {
    private static final AppHolder INSTANCE = new AppHolder();
    private static final String TAG = AppHolder.class.getSimpleName();
    private AtomicInteger mActivityCount;
    private Context mContext;
    private String userId;

    private AppHolder() {
    }

    /**
     * 获取唯一实例化对象
     *
     * @return 唯一实例化对象
     */
    public static AppHolder getInstance() {
        return INSTANCE;
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    @NonNull
    public Context getContext() {
        return mContext;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * 初始化方法，仅首次调用生效
     *
     * @param context Context对象
     */
    public void init(@NonNull Context context) {
        // Despite the @NonNull annotation, a null argument is rejected at runtime with
        // IllegalArgumentException.
        if (context == null) {
            throw new IllegalArgumentException("InitAppContextFailed");
        }
        // The first non-null context wins, and later contexts are dropped silently.
        if (mContext != null) {
            return;
        }
        mContext = context;
    }

    /**
     * 应用当前是否在前台
     *
     * @return boolean
     */
    public boolean isAppInForeground() {
        // Until setActivityResumedCount has been called, the app is reported as not in the
        // foreground.
        if (mActivityCount == null) {
            LogUtils.warn(TAG, "mActivityCount not initial, cannot get app in foreground or not");
            return false;
        }
        return mActivityCount.get() > 0;
    }

    /**
     * 同步Activity Count
     *
     * @param activityCount activityCount
     */
    public void setActivityResumedCount(@NonNull AtomicInteger activityCount) {
        // Only the reference is stored, so later increments and decrements by the counter's owner
        // are seen directly by isAppInForeground.
        mActivityCount = activityCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
