package com.huawei.haf.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.huawei.haf.application.BaseApplication;

import java.security.SecureRandom;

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

    /**
     * Null until the application context is set, or where the system has no such service.
     */
    public static ConnectivityManager getConnectivityManager() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Null until the application context is set, or where the system has no such service.
     */
    public static TelephonyManager getTelephonyManager() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * The decimal number in the text, or 0 where it holds none.
     */
    public static int getInteger(String str) {
        return getInteger(str, 0);
    }

    /**
     * The decimal number in the text (spaces around it ignored), or the default where it holds none.
     */
    public static int getInteger(String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * A non-negative random number from a secure source.
     */
    public static int randomInt() {
        return new SecureRandom().nextInt(Integer.MAX_VALUE);
    }
}
