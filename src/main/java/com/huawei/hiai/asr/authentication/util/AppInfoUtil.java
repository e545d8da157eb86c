/*
 * Reads the current package's display label and version name from PackageManager. It falls back to
 * "Unknown" and "11.0" when the context or PackageManager is missing, the package lookup fails, or
 * the value is null or empty.
 */
package com.huawei.hiai.asr.authentication.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 工具类
 */
public class AppInfoUtil {
    private static final String TAG = "AppInfoUtil";
    private static final String DEFAULT_APP_LABEL = "Unknown";
    private static final String DEFAULT_APP_VERSION = "11.0";

    private AppInfoUtil() {
    }

    /**
     * 获取应用Label名称
     *
     * @param context 应用程序上下文
     * @return 应用Label，如果不存在则为"Unknown"
     */
    public static String getAppLabel(Context context) {
        String appLabel = DEFAULT_APP_LABEL;

        if (context == null) {
            AuthenticationLog.e(TAG, "getAppVersionName context is null.");
            return appLabel;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return appLabel;
            }

            // Flag 0 requests no extra metadata. If the package is not found, the exception skips
            // the assignment below, so appLabel keeps "Unknown".
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), 0);
            CharSequence labelSeq = packageManager.getApplicationLabel(info);
            // A null label and an empty label both end up as "Unknown".
            appLabel = labelSeq != null ? labelSeq.toString() : DEFAULT_APP_LABEL;
            if (TextUtils.isEmpty(appLabel)) {
                return DEFAULT_APP_LABEL;
            }
        } catch (PackageManager.NameNotFoundException e) {
            AuthenticationLog.e(TAG, "getAppLabel error.");
        }
        return appLabel;
    }

    /**
     * 获取应用版本名称
     *
     * @param context 应用程序上下文
     * @return 应用版本名称
     */
    public static String getAppVersionName(Context context) {
        String version = DEFAULT_APP_VERSION;
        if (context == null) {
            AuthenticationLog.e(TAG, "getAppVersionName context is null.");
            return version;
        }

        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return version;
            }
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // versionName can be null when the manifest sets none; null and empty both become
            // "11.0".
            version = packageInfo.versionName;
            if (version == null || version.length() <= 0) {
                return DEFAULT_APP_VERSION;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Reached before version was reassigned, so the default is returned.
            AuthenticationLog.e(TAG, "getAppVersionName error.");
        }
        return version;
    }
}
