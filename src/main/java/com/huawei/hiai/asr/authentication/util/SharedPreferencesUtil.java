/*
 * Opens SharedPreferences in device-protected storage under a name made from the calling process's
 * name plus a suffix the caller gives, so each process of the app keeps its own file.
 * getAppNameByPid supplies that process name by scanning the running-process list.
 */
package com.huawei.hiai.asr.authentication.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Optional;

/**
 * SP工具类
 */
public class SharedPreferencesUtil {
    private static final String TAG = "SharedPreferencesUtil";

    private SharedPreferencesUtil() {
    }

    /**
     * 根据pid获取进程名
     *
     * @param context 上下文
     * @param pid     进程id
     * @return 进程名
     */
    public static String getAppNameByPid(Context context, int pid) {
        if (context == null) {
            return "";
        }
        ActivityManager activityManager = context.getSystemService(ActivityManager.class);
        if (activityManager == null) {
            AuthenticationLog.e(TAG, "get activityManager fail");
            return "";
        }

        // When the list is null or no listed process has this pid, "" is returned.
        List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo info : processList) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return "";
    }

    /**
     * 获取对应的SharedPreferences
     *
     * @param context 上下文
     * @param dirName 文件夹名字
     * @return 实例
     */
    public static Optional<SharedPreferences> getSharedPreferences(Context context, String dirName) {
        if (context == null) {
            AuthenticationLog.e(TAG, "context is null at getSharedPreferences");
            return Optional.empty();
        }

        // Device-protected storage can be read before the user unlocks the device. A null result
        // falls back to the normal context.
        Context storageContext = context.createDeviceProtectedStorageContext();
        if (storageContext == null) {
            AuthenticationLog.w(TAG, "storageContext is null at getSharedPreferences");
            storageContext = context;
        }

        SharedPreferences sp;
        // sp的名称为当前进程名加dirName
        try {
            // For process "app:svc" and dirName "_cfg" the file is "app:svc_cfg"; if the pid
            // lookup fails, the name is dirName alone. The lookup uses the original context, not
            // storageContext.
            sp = storageContext.getSharedPreferences(getAppNameByPid(context, android.os.Process.myPid()) + dirName,
                Context.MODE_PRIVATE);
        } catch (IllegalStateException e) {
            AuthenticationLog.e(TAG, "getSharedPreferences occur IllegalStateException");
            sp = null;
        }
        return Optional.ofNullable(sp);
    }
}
