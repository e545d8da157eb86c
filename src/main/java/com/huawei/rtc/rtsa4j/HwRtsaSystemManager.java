/*
 * Static helpers that report device build fields and memory figures. getMemoryInfo gets its
 * ActivityManager through getActivityManager, which caches the service in a static field the first
 * time it is asked.
 */
package com.huawei.rtc.rtsa4j;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.huawei.rtc.rtsa4j.model.MemoryInfo;

/**
 * 系统管理类
 */
public class HwRtsaSystemManager {
    /**
     * 系统进程管理
     */
    public static ActivityManager activityManager;

    /**
     * 获取系统进程管理对象
     *
     * @param context 上下文
     * @return 系统进程管理对象
     */
    public static ActivityManager getActivityManager(Context context) {
        // The context from the first call decides the cached service; contexts passed later are
        // ignored.
        if (activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * 获取硬件型号
     */
    public static String getProductName() {
        return Build.PRODUCT;
    }

    /**
     * 获取系统版本号
     */
    public static int getRomVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取系统代号
     */
    public static String getCodeName() {
        return Build.VERSION.CODENAME;
    }

    /**
     * 获取当前进程及系统内存信息
     *
     * @param context 上下文
     * @return 内存信息
     */
    public static MemoryInfo getMemoryInfo(Context context) {
        MemoryInfo memoryInfo = new MemoryInfo();

        // 设备总内存、可用内存
        ActivityManager.MemoryInfo systemInfo = new ActivityManager.MemoryInfo();
        getActivityManager(context).getMemoryInfo(systemInfo);
        // Divides the byte counts by 1024, so both figures are stored in KiB. For example,
        // 4,294,967,296 bytes becomes 4,194,304.
        memoryInfo.availableMem = systemInfo.availMem / 1024;
        memoryInfo.totalMem = systemInfo.totalMem / 1024;

        // 应用内存
        int pid[] = {android.os.Process.myPid()};
        // Reads the static field directly, which relies on getActivityManager having filled it on
        // the line above.
        Debug.MemoryInfo[] processInfos = activityManager.getProcessMemoryInfo(pid);
        // Only one pid is asked for, so the loop runs at most once. The PSS values it copies are
        // already in KiB.
        for (Debug.MemoryInfo processInfo : processInfos) {
            memoryInfo.appNativeMem = processInfo.nativePss;
            memoryInfo.appTotalMem = processInfo.getTotalPss();
        }
        return memoryInfo;
    }
}
