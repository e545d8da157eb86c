/*
 * Resolves process names by scanning the ActivityManager's list of running app processes for a
 * pid. The calling process's name is cached in a static field, and it is compared with the app
 * package name to detect the main process. Lookups give an empty string instead of null when the
 * manager or the list is unavailable or no entry matches. Separately, every other running process
 * that shares this app's uid can be killed.
 */
package com.huawei.haf.common.os;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.haf.application.BaseApplication;
import com.huawei.haf.common.utils.CommonUtils;

import java.util.List;

/**
 * process util
 */
public final class ProcessUtil {
    private static String sCurrentProcessName;

    private ProcessUtil() {
    }

    @NonNull
    public static String getCurrentProcessName() {
        // The cache is refilled whenever it is empty, so a lookup that produced "" is retried on
        // the next call instead of being stored for good.
        if (TextUtils.isEmpty(sCurrentProcessName)) {
            sCurrentProcessName = getProcessName(Process.myPid());
        }
        return sCurrentProcessName;
    }

    @NonNull
    public static String getProcessName(int pid) {
        String name = getProcessNameClassical(pid);
        return TextUtils.isEmpty(name) ? "" : name;
    }

    private static String getProcessNameClassical(int pid) {
        ActivityManager am = CommonUtils.getActivityManager();
        String processName = null;
        if (am == null) {
            return null;
        }
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return null;
        }
        // The loop has no break, so if several entries carry the same pid, the last one's name is
        // returned.
        for (RunningAppProcessInfo info : runningProcesses) {
            if (info.pid == pid) {
                processName = info.processName;
            }
        }
        return processName;
    }

    public static boolean isMainProcess() {
        // An unresolved name ("") never equals a non-empty package name, so a failed lookup
        // reports a non-main process.
        return getCurrentProcessName().equals(BaseApplication.getAppPackageName());
    }

    public static void killAllOtherProcess() {
        ActivityManager am = CommonUtils.getActivityManager();
        if (am == null) {
            return;
        }
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses == null) {
            return;
        }

        int uid = Process.myUid();
        int pid = Process.myPid();
        // Only processes under this app's uid are killed, and the caller's own pid is skipped so
        // the current process keeps running.
        for (RunningAppProcessInfo info : runningProcesses) {
            if (info.uid != uid) {
                continue;
            }
            if (info.pid == pid) {
                continue;
            }
            Process.killProcess(info.pid);
        }
    }
}
