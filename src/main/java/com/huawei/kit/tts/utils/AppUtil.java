/*
 * Static helpers that ask the platform for the current process name, an installed package's
 * version code or version name, and whether the device manufacturer matches a fixed string. Each
 * method checks its inputs and the system services it obtains, logs the problems it detects, and
 * returns a fallback value: an empty string for names and zero for version codes.
 */
package com.huawei.kit.tts.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.AndroidException;

import java.util.List;

/**
 * 与平台相关的工具方法
 *
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    /**
     * Empty-string fallback shared by getProcessName and getVersionName.
     */
    private static final String INVALID_VERSION_NAME = "";

    /**
     * Returned by getVersionCode on each failure it checks or catches.
     */
    private static final int INVALID_VERSION_CODE = 0;

    private AppUtil() {
    }

    /**
     * 获取当前进程的名称。 出现错误将返回空字符串，未找到将返回 null
     *
     * @param context : 上下文
     * @return 当前进程名称 或者 空字符串
     */
    public static String getProcessName(Context context) {
        // A null context, a missing service or an unexpected service type returns an empty string,
        // while a process list without this pid returns null, so callers must handle both.
        if (null == context) {
            TLog.e(TAG, "context is null");
            return INVALID_VERSION_NAME;
        }
        Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManagerObject) {
            TLog.e(TAG, "activityManagerObject is null");
            return INVALID_VERSION_NAME;
        }
        if (!(activityManagerObject instanceof ActivityManager)) {
            TLog.e(TAG, "activityManagerObject is not an instance of ActivityManager");
            return INVALID_VERSION_NAME;
        }
        ActivityManager activityManager = (ActivityManager) activityManagerObject;

        // The pid of the calling process is the key matched against each running process entry.
        int myPid = Process.myPid();

        String processName = null;

        // A null process list falls back to INVALID_VERSION_NAME; the list is searched by pid
        // only.
        List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            TLog.e(TAG, "running app processes is null");
            return INVALID_VERSION_NAME;
        }
        // The first entry with a matching pid wins; if none match, processName stays null.
        for (RunningAppProcessInfo info : processes) {
            if (info.pid == myPid) {
                processName = info.processName;
                break;
            }
        }

        return processName;
    }

    /**
     * 获取软件包的版本号
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 软件包的版本号，出现错误将返回 INVALID_VERSION_CODE
     */
    public static int getVersionCode(Context context, String packageName) {
        // A null context or an empty package name returns 0 before any package lookup.
        if (null == context) {
            TLog.e(TAG, "context is null");
            return INVALID_VERSION_CODE;
        }
        if (TextUtils.isEmpty(packageName)) {
            TLog.e(TAG, "packageName is empty");
            return INVALID_VERSION_CODE;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (null == pm) {
                TLog.e(TAG, "get PackageManager failed");
                return INVALID_VERSION_CODE;
            }
            // Flags of 0 request only the basic package info, which includes the version fields; a
            // package that is not installed throws NameNotFoundException, an AndroidException
            // subclass caught below.
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                TLog.e(TAG, "packageInfo is null");
                return INVALID_VERSION_CODE;
            }
            return packageInfo.versionCode;
        } catch (AndroidException e) {
            TLog.e(TAG, "remote error");
            return INVALID_VERSION_CODE;
        }
    }

    /**
     * 获取软件包的版本名
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 软件包的版本名，出现错误将返回 INVALID_VERSION_NAME
     */
    public static String getVersionName(Context context, String packageName) {
        // Same checks and flow as getVersionCode, with the empty string as the fallback instead of
        // 0.
        if (null == context) {
            TLog.e(TAG, "context is null");
            return INVALID_VERSION_NAME;
        }
        if (TextUtils.isEmpty(packageName)) {
            TLog.e(TAG, "packageName is empty");
            return INVALID_VERSION_NAME;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (null == pm) {
                TLog.e(TAG, "get PackageManager failed");
                return INVALID_VERSION_NAME;
            }
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                TLog.e(TAG, "packageInfo is null");
                return INVALID_VERSION_NAME;
            }
            return packageInfo.versionName;
        } catch (AndroidException e) {
            TLog.e(TAG, "remote error");
            return INVALID_VERSION_NAME;
        }
    }

    /**
     * 判断是否是华为设备
     *
     * @return 返回结果
     */
    public static boolean isHuaweiProduct() {
        // Compares Build.MANUFACTURER ignoring case, with the constant first so that a null field
        // gives false instead of throwing.
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

}
