/*
 * Defines share and ability result codes and resolves information about a calling app from its
 * UID. Caller identification maps a UID to one package name, preferring the foreground process's
 * package when several packages share the UID. It then asks the vendor ApplicationInfo API whether
 * that package is an HM app. It also reports Caas message ability from the app configuration and
 * tests whether a string consists only of digits.
 */
package com.huawei.message.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.api.content.pm.ApplicationInfoApi;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HiShareUtils {

    /**
     * 分享成功
     */
    public static final int SHARE_SUCCESS = 1000;

    /**
     * 分享取消
     */
    public static final int SHARE_CANCEL = 1002;

    /**
     * 分享失败
     */
    public static final int SHARE_FAIL = 1001;

    /**
     * 普通分享
     */
    public static final int SHARE_TYPE = 0;

    /**
     * 平行窗口分享
     */
    public static final int SHARE_MULTI_WINDOW = 1;

    /**
     * Caas 通用分享能力支持
     */
    public static final int ABILITY_SUPPORT = 0;

    /**
     * Caas 通用分享能力不支持
     */
    public static final int ABILITY_NOT_SUPPORT = 2001;

    /**
     * 校验权限失败
     */
    public static final int PERMISSION_FAIL = 2002;

    private static final String TAG = HiShareUtils.class.getSimpleName();

    /**
     * Flag passed to the vendor isHmApp check together with the caller's ApplicationInfo.
     */
    private static final int PARSE_IS_HM_APK = 1048576;

    /**
     * Returns null when there is no package manager or no package for the UID, and the only
     * package when there is exactly one. Otherwise it returns the foreground package if it belongs
     * to the UID, else the first listed. Example: packages [a, b] with foreground b returns b;
     * with foreground c it returns a.
     */
    private static String getPackagesForUid(Context context, int callerUid) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            LogUtils.warn(TAG, "getPackageManager is null.");
            return null;
        }
        String[] packageNames = packageManager.getPackagesForUid(callerUid);
        if (packageNames == null || packageNames.length == 0) {
            return null;
        }
        if (packageNames.length == 1) {
            return packageNames[0];
        }

        String packageName = getTopPackageName(context);
        if (packageName == null) {
            return packageNames[0];
        }

        for (String item : packageNames) {
            if (packageName.equals(item)) {
                return item;
            }
        }

        return packageNames[0];
    }

    /**
     * Takes the first package of the first running process marked IMPORTANCE_FOREGROUND. It
     * returns null for a null context, a service that is not an ActivityManager, a null process
     * list or no foreground process.
     */
    private static String getTopPackageName(Context context) {
        String topPackageName = null;
        if (context == null) {
            return topPackageName;
        }

        Object activityService = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityService instanceof ActivityManager) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = ((ActivityManager) activityService).getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        topPackageName = info.pkgList[0];
                        break;
                    }
                }
            }
        }
        return topPackageName;
    }


    /**
     * Caas 消息能力是否支持
     *
     * @param context 上下文
     * @return 支持返回ABILITY_SUPPORT，否则返回ABILITY_NOT_SUPPORT
     */
    public static int isCaasMessageAbilitySupport(Context context) {
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            return ABILITY_SUPPORT;
        }
        return ABILITY_NOT_SUPPORT;
    }

    /**
     * 判断调用者是否是HM应用
     *
     * @param context     上下文
     * @param callerUid   UID
     * @return 是否是HM应用
     */
    public static boolean isHmApp(Context context, int callerUid) {
        if (context == null) {
            return false;
        }

        String callerPackageName = getPackagesForUid(context, callerUid);
        // An unknown UID resolves to null, and any null or empty name yields false before any
        // package lookup.
        if (TextUtils.isEmpty(callerPackageName)) {
            LogUtils.warn(TAG, "callerPackageName is null");
            return false;
        }

        try {
            // Flags 0 request the basic ApplicationInfo. A package that cannot be found throws
            // NameNotFoundException, which falls through to false.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(callerPackageName, 0);
            return ApplicationInfoApi.create().isHmApp(info, PARSE_IS_HM_APK);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.warn(TAG, "get applicationInfo failed: " + e.getLocalizedMessage());
        }
        return false;
    }

    /**
     * isNumeric
     *
     * @param str str
     * @return boolean
     */
    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        // The pattern allows zero digits, so an empty string counts as numeric. matches() requires
        // the whole string to fit, so "12a" returns false.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher matcher = pattern.matcher(str);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }
}
