package com.huawei.haf.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Follows the application's activities through their lifecycle: which exist, which is on top,
 * how many are in the foreground and since when the app is in the background.
 */
final class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> mActivities = new ArrayList<>();
    private int mForegroundActivities;
    private long mBackgroundSince = SystemClock.elapsedRealtime();

    ActivityMonitor(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    synchronized int getForegroundActivities() {
        return mForegroundActivities;
    }

    synchronized Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * An activity's id is its identity hash code.
     */
    synchronized boolean isExistActivity(long activityId) {
        for (Activity activity : mActivities) {
            if (System.identityHashCode(activity) == activityId) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when no activity is in the foreground and none has been for at least the interval, in
     * milliseconds.
     */
    synchronized boolean isRunningBackground(long interval) {
        return mForegroundActivities == 0 && SystemClock.elapsedRealtime() - mBackgroundSince >= interval;
    }

    void cleanAllActivity() {
        List<Activity> activities;
        synchronized (this) {
            activities = new ArrayList<>(mActivities);
        }
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        mForegroundActivities++;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // The resumed activity is the one on top.
        if (mActivities.remove(activity)) {
            mActivities.add(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        if (mForegroundActivities > 0 && --mForegroundActivities == 0) {
            mBackgroundSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
