package com.huawei.meetime.application;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.huawei.haf.application.BaseApplication;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The MeeTime application as the app's modules see it: its context, its activities and whether it
 * is in the foreground. The activities are those that BaseApplication's activity monitor tracks.
 */
public final class HiCallApplication {
    private static final HiCallApplication INSTANCE = new HiCallApplication();

    private final AtomicBoolean mIsFirstInitial = new AtomicBoolean(true);

    private HiCallApplication() {
    }

    public static HiCallApplication getInstance() {
        return INSTANCE;
    }

    /**
     * The application context.
     *
     * @return context, null before the application attached
     */
    public static Context getAppContext() {
        return BaseApplication.getAppContext();
    }

    public Context getApplicationContext() {
        return getAppContext();
    }

    public Looper getMainLooper() {
        return Looper.getMainLooper();
    }

    /**
     * Finishes every activity of the app.
     */
    public void cleanAllActivity() {
        BaseApplication.cleanAllActivity();
    }

    public boolean isAppInForeground() {
        return BaseApplication.isRunningForeground();
    }

    /**
     * The activity that was resumed last.
     *
     * @return the activity, empty when none is alive
     */
    public Optional<Activity> getLatestActiveActivity() {
        return Optional.ofNullable(BaseApplication.getTopActivity());
    }

    /**
     * The latest active activity if it is of the given class.
     *
     * @param componentName class name of the activity
     * @return the activity, empty when the top one is another
     */
    public Optional<Activity> getActivityByComponentName(String componentName) {
        return getLatestActiveActivity()
                .filter(activity -> activity.getComponentName().getClassName().equals(componentName));
    }

    /**
     * True only for the first caller in this process: the app initialises its account state once.
     *
     * @return whether this is the first check since the process started
     */
    public boolean isFirstInitial() {
        return mIsFirstInitial.getAndSet(false);
    }
}
