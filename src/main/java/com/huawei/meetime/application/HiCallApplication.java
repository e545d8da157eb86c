package com.huawei.meetime.application;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.huawei.haf.application.BaseApplication;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The MeeTime application as the app's modules see it: a context on the application, its
 * activities and whether it is in the foreground. The activities are those that BaseApplication's
 * activity monitor tracks.
 */
public final class HiCallApplication extends ContextWrapper {
    private static final String TAG = "HiCallApplication";

    private static volatile HiCallApplication sInstance;

    private final AtomicBoolean mIsFirstInitial = new AtomicBoolean(true);

    private HiCallApplication(Context base) {
        super(base);
    }

    /**
     * The application, once it has attached its context.
     *
     * @return the instance; its context calls fail before the application attached
     */
    public static HiCallApplication getInstance() {
        HiCallApplication instance = sInstance;
        if (instance == null) {
            synchronized (HiCallApplication.class) {
                instance = sInstance;
                if (instance == null) {
                    instance = new HiCallApplication(BaseApplication.getAppContext());
                    if (BaseApplication.getAppContext() != null) {
                        sInstance = instance;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The application context.
     *
     * @return context, null before the application attached
     */
    public static Context getAppContext() {
        return BaseApplication.getAppContext();
    }

    /**
     * Finishes every activity of the app.
     */
    public void cleanAllActivity() {
        BaseApplication.cleanAllActivity();
    }

    /**
     * This device was signed out by the account's other device (the kickout flag of the given
     * type is already stored): every screen of the app closes, so the next start goes through
     * the entrance, which sends a kicked-out device to the guidance.
     *
     * @param kickoutType the stored kickout type
     */
    public void onDeviceKickedOut(int kickoutType) {
        Log.i(TAG, "onDeviceKickedOut type: " + kickoutType);
        cleanAllActivity();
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
