package com.huawei.meetime.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.huawei.base.utils.AppHolder;
import com.huawei.haf.application.BaseApplication;
import com.huawei.utils.CommonUtils;

import java.util.List;

/**
 * Which channel the app runs its communication framework (CaaS) on: its own (MeeTime) or the
 * system VoIP service's, and whether that changed since the last start.
 */
public final class ApkChannelUtil {
    private static final String KEY_LAST_CASS_ENABLE = "last_meetime_cass_enable";

    /**
     * Oldest system that runs the app's own CaaS framework.
     */
    private static final int MIN_SDK_FOR_OWN_CASS = Build.VERSION_CODES.Q;

    private ApkChannelUtil() {
    }

    /**
     * Whether the app's own CaaS framework is newer than the VoIP service's and so is used.
     */
    public static boolean isMeeTimeCassEnable() {
        return CommonUtils.isMeeTimeCassEnable();
    }

    public static boolean isSystemVersionTooLow() {
        return Build.VERSION.SDK_INT < MIN_SDK_FOR_OWN_CASS;
    }

    /**
     * Saves the channel the app runs on now, for the next start to compare with.
     */
    public static void saveCurrentApkCassType(Context context, boolean isCassEnable) {
        SharedPreferencesUtils.put(context, KEY_LAST_CASS_ENABLE, isCassEnable);
    }

    public static boolean isLastMeeTimeCassEnable(Context context) {
        return SharedPreferencesUtils.getBoolean(context, KEY_LAST_CASS_ENABLE, false);
    }

    /**
     * Whether the app ran on the same channel before this start.
     */
    public static boolean isUpgradeFromSameApkChannel(Context context) {
        return isLastMeeTimeCassEnable(context) == isMeeTimeCassEnable();
    }

    public static boolean isAppRunningInForeground() {
        return BaseApplication.isRunningForeground();
    }

    /**
     * Whether this process has foreground importance (an activity or a foreground service shows).
     */
    public static boolean isAppRunningImportanceForeground() {
        Context context = AppHolder.getInstance().getContext();
        ActivityManager manager = context == null ? null : context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningAppProcessInfo> processes =
                manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
