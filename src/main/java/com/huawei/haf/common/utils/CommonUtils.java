package com.huawei.haf.common.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.huawei.haf.application.BaseApplication;

/**
 * 常用的系统服务获取
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Null until the application context is set, or where the system has no such service.
     */
    public static ActivityManager getActivityManager() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
