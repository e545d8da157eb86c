/*
 * Keeps process-wide static application state: the context, package name, lazily cached version
 * code and name, a send-state flag and an ActivityMonitor. attachBaseContext feeds setBaseContext,
 * which must run before the version getters or getAppContext return anything useful. Activity and
 * foreground queries are delegated to an ActivityMonitor. That monitor exists only after
 * installActivityMonitor runs in the main process, and without it each query falls back to a fixed
 * default.
 */
package com.huawei.haf.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.haf.common.log.LogUtil;
import com.huawei.haf.common.os.ProcessUtil;

public class BaseApplication extends Application {
    private static final String TAG = "HAF_BaseApplication";
    private static Context sAppContext;
    private static String sAppPackageName;
    private static int sAppVersionCode;
    private static String sAppVersionName;
    private static ActivityMonitor sActivityMonitor;
    /**
     * Plain flag that is stored and read here and not used elsewhere in this class.
     */
    private static boolean sendStates;

    public static void setBaseContext(@NonNull Context context) {
        sAppContext = context;
        sAppPackageName = context.getPackageName();
        LogUtil.i(TAG, "AppType = ", sAppPackageName);
    }

    public static int getAppVersionCode() {
        // Zero means "not loaded yet". A lookup that yields less than 1 returns 1 without caching
        // it, so the next call retries; for example, with no context, getVersionCode gives 0 and
        // the caller gets 1.
        if (sAppVersionCode == 0) {
            int versionCode = getVersionCode();
            if (versionCode < 1) {
                return 1;
            }
            sAppVersionCode = versionCode;
        }
        return sAppVersionCode;
    }

    @NonNull
    public static String getAppVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            String versionName = getVersionName();
            if (TextUtils.isEmpty(versionName)) {
                return "1.0.0.0";
            }
            sAppVersionName = versionName;
        }
        return sAppVersionName;
    }

    private static int getVersionCode() {
        Context context = sAppContext;
        int versionCode = 0;
        // Without a context, 0 is returned, which the caller maps to version code 1.
        if (context != null) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(sAppPackageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.w(TAG, "getVersionCode() ex=", LogUtil.toString(e));
            }
        }
        return versionCode;
    }

    private static String getVersionName() {
        String versionName;
        try {
            versionName = sAppContext.getPackageManager().getPackageInfo(sAppPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.w(TAG, "getVersionName() ex=", LogUtil.toString(e));
            // Null signals failure, which getAppVersionName replaces with its default.
            versionName = null;
        }
        return versionName;
    }

    @NonNull
    public static String getAppPackageName() {
        return sAppPackageName;
    }

    @NonNull
    public static Context getAppContext() {
        return sAppContext;
    }

    public static void installActivityMonitor(@NonNull Application application) {
        // Only the first call from the main process creates the monitor, so other processes keep
        // null and get the defaults below.
        if (sActivityMonitor == null && ProcessUtil.isMainProcess()) {
            sActivityMonitor = new ActivityMonitor(application);
        }
    }

    public static boolean isRunningForeground() {
        ActivityMonitor activityMonitor = sActivityMonitor;
        // Foreground means the monitor counts a nonzero number of foreground activities, and false
        // without a monitor.
        return activityMonitor != null && activityMonitor.getForegroundActivities() != 0;
    }

    public static void setSendStates(boolean isSend) {
        sendStates = isSend;
    }

    public static boolean ismSendStates() {
        return sendStates;
    }

    @Nullable
    public static Activity getTopActivity() {
        ActivityMonitor activityMonitor = sActivityMonitor;
        if (activityMonitor != null) {
            return activityMonitor.getTopActivity();
        }
        return null;
    }

    public static boolean isExistActivity(long activityId) {
        ActivityMonitor activityMonitor = sActivityMonitor;
        return activityMonitor != null && activityMonitor.isExistActivity(activityId);
    }

    public static boolean isRunningBackground(long interval) {
        ActivityMonitor activityMonitor = sActivityMonitor;
        // Without a monitor the app is reported as background, whereas isRunningForeground reports
        // false in that case.
        return activityMonitor == null || activityMonitor.isRunningBackground(interval);
    }

    public static void cleanAllActivity() {
        ActivityMonitor activityMonitor = sActivityMonitor;
        if (activityMonitor != null) {
            activityMonitor.cleanAllActivity();
            LogUtil.i(TAG, "finish all activity by app self");
        }
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // The Application itself, rather than the passed base context, becomes the stored app
        // context.
        setBaseContext(this);
    }
}
