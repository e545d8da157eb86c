/*
 * Reads application data from PackageManager: version name, version code, label and enabled flag.
 * It also compares dot-separated version strings. A lookup for an unknown package is logged and
 * turned into a neutral value ("", 0, an empty Optional or false). The running app's own version
 * name is kept in a static field after the first non-empty lookup. getFakeEmuiVersion replaces the
 * system version string with a fixed one when it disagrees with the reported API level.
 */
package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.adapter.emuiadapter.SystemProxyFactory;

import java.util.Optional;
import java.util.regex.Pattern;

/**
 * 包管理器
 *
 */
public class PackageUtil {
    /**
     * Results of comparePackageVersion. Differing parts go through Long.compare, which returns
     * exactly -1, 0 or 1, matching these values.
     */
    private static final int EQUAL = 0;
    /**
     * 大于
     */
    private static final int GREATER_THAN = 1;
    /**
     * 小于
     */
    private static final int LESS_THAN = -1;
    private static final String TAG = "PackageUtil";
    /**
     * Matches any single non-digit, so replaceAll keeps only digits, e.g. "3beta" becomes "3".
     */
    private static final Pattern PATTERN = Pattern.compile("[^0-9]");
    /**
     * Process-wide cache for getAppVersionByCache; it stays empty until a non-empty version is
     * read.
     */
    private static String sAppVersion = "";

    private PackageUtil() {
    }

    /**
     * 比较程序版本号
     *
     * @param lapisPackageVersion 程序版本号
     * @param aesPackageVersion   安防版本
     * @return int
     */
    public static int comparePackageVersion(String lapisPackageVersion, String aesPackageVersion) {
        // The checks run in this order, so two empty strings give LESS_THAN, while only an empty
        // second version gives EQUAL.
        if (TextUtils.isEmpty(lapisPackageVersion)) {
            return LESS_THAN;
        }
        if (TextUtils.isEmpty(aesPackageVersion)) {
            return EQUAL;
        }
        // The dot-separated parts compare in turn as numbers, each stripped of its non-digits, e.g.
        // "10.0.12" is lower than "10.1.0"; a missing part counts as 0.
        String[] srcVersions = lapisPackageVersion.split("\\.");
        String[] dstVersions = aesPackageVersion.split("\\.");
        long srcVersionLong;
        long dstVersionLong;
        try {
            for (int i = 0; i < Math.max(srcVersions.length, dstVersions.length); i++) {
                String srcVersion = i < srcVersions.length ? PATTERN.matcher(srcVersions[i]).replaceAll("").trim() : "0";
                String dstVersion = i < dstVersions.length ? PATTERN.matcher(dstVersions[i]).replaceAll("").trim() : "0";
                // A part with more digits than a long can hold also throws, ending the comparison
                // as EQUAL.
                srcVersionLong = Long.parseLong(srcVersion);
                dstVersionLong = Long.parseLong(dstVersion);
                KitLog.debug(TAG, "srcVersionLong={}, dstVersionLong={}", srcVersionLong, dstVersionLong);
                if (srcVersionLong != dstVersionLong) {
                    return Long.compare(srcVersionLong, dstVersionLong);
                }
            }
        } catch (NumberFormatException e) {
            // Also reached when a part has no digits at all, since parsing "" fails; the result
            // is then 0.
            KitLog.error(TAG, "comparePackageVersion NumberFormatException");
        }
        return EQUAL;
    }

    /**
     * 获取程序版本号
     *
     * @param context 上下文
     * @param pkgName 获取程序版本号
     * @return String
     */
    public static String getAppVersion(Context context, String pkgName) {
        KitLog.debug(TAG, "getAppVersion()");
        if (context == null || pkgName == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        String version = "";
        if (packageManager != null) {
            PackageInfo pkgInfo = null;
            try {
                // Flags 0 request only the basic package data.
                pkgInfo = packageManager.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                KitLog.error(TAG, "[getAppPackageInfo] NameNotFoundException: " + pkgName);
            }
            if (pkgInfo != null) {
                // versionName can be null when the package declares none, so the returned value
                // may be null.
                version = pkgInfo.versionName;
            }
        }
        KitLog.debug(TAG, "The version of " + pkgName + " is: " + version);
        return version;
    }

    /**
     * 获取程序版本号。cache到本地
     *
     * @param context context
     * @return String
     */
    public static String getAppVersionByCache(Context context) {
        KitLog.debug(TAG, "getAppVersionByCache");
        String appVersion = "";
        // Returns the cached value once set. An empty lookup is not cached, so the next call
        // queries PackageManager again.
        if (!TextUtils.isEmpty(sAppVersion)) {
            return sAppVersion;
        }
        if (context != null) {
            appVersion = getAppVersion(context, context.getPackageName());
            sAppVersion = appVersion;
        }
        return appVersion;
    }

    /**
     * 获取程序版本code
     *
     * @param context 上下文
     * @param pkgName 获取程序版本号
     * @return int
     */
    public static int getAppVersionCode(Context context, String pkgName) {
        KitLog.debug(TAG, "getAppVersionCode()");
        if (context == null || pkgName == null) {
            return 0;
        }
        PackageManager packageManager = context.getPackageManager();
        int code = 0;
        if (packageManager != null) {
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = packageManager.getPackageInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                KitLog.error(TAG, "[getAppPackageInfo] NameNotFoundException: " + pkgName);
            }
            if (pkgInfo != null) {
                // Reads the int versionCode field.
                code = pkgInfo.versionCode;
            }
        }
        KitLog.debug(TAG, "The version of " + pkgName + " is: " + code);
        return code;
    }

    /**
     * 获取应用程序的名称
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 包名
     */
    public static Optional<String> getApplicationName(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            return Optional.empty();
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return Optional.empty();
        }

        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            KitLog.error(TAG, "[getApplicationName] NameNotFoundException: " + pkgName);
        }
        // An empty Optional is returned for an unknown package; otherwise the label is converted
        // to a String.
        return Optional.ofNullable(applicationInfo != null
                ? packageManager.getApplicationLabel(applicationInfo).toString() : null);
    }

    /**
     * 修正emui版本的api_level
     * EMUI10.0 --> EMUI10.0.0
     * EMUI10.1 --> EMUI10.1.0
     * EMUI11.0 --> EMUI11.0.0
     *
     * @return 修正emui版本.<br/>如果是HarmonyOS则直接返回<br/>如果emuiversion读出来的值和api_level不匹配，强制替换为标准值
     */
    public static String getFakeEmuiVersion() {
        String ret = SystemProxyFactory.getProxy().getEmuiVersion();
        // Values containing this marker skip the API-level correction and are returned unchanged.
        if (ret.contains("HarmonyOS")) {
            return ret;
        }
        String emuiVersion = ret;
        String apiLevel = SystemProxyFactory.getProxy().getEmuiApiLevel();
        KitLog.debug(TAG, "emui_api_level=" + apiLevel + ", emuiVersion=" + emuiVersion);
        // Each of four API levels pins a version prefix. When the reported string is empty or
        // lacks that prefix, it is replaced by the full three-part version for the level, e.g.
        // level "23" with an empty string gives the 10.1.0 form. A string already carrying the
        // prefix keeps its own suffix, and other levels pass through unchanged.
        if ("21".equals(apiLevel) && (TextUtils.isEmpty(emuiVersion) || !emuiVersion.startsWith("EmotionUI_10.0"))) {
            emuiVersion = "EmotionUI_10.0.0";
        } else if ("23".equals(apiLevel) && (TextUtils.isEmpty(emuiVersion)
                || !emuiVersion.startsWith("EmotionUI_10.1"))) {
            emuiVersion = "EmotionUI_10.1.0";
        } else if ("25".equals(apiLevel) && (TextUtils.isEmpty(emuiVersion)
                || !emuiVersion.startsWith("EmotionUI_11.0"))) {
            emuiVersion = "EmotionUI_11.0.0";
        } else if ("27".equals(apiLevel) && (TextUtils.isEmpty(emuiVersion)
                || !emuiVersion.startsWith("EmotionUI_11.1"))) {
            emuiVersion = "EmotionUI_11.1.0";
        } else {
            KitLog.debug(TAG, "no need correct");
        }
        KitLog.debug(TAG, "Corrected EmuiVersion : {}", emuiVersion);
        return emuiVersion;
    }

    /**
     * 判断应用是否被使能
     *
     * @param context 上下文
     * @param pkgName 包名
     * @return 是否使能
     */
    public static boolean isApplicationEnabled(Context context, String pkgName) {
        KitLog.debug(TAG, "isApplicationEnabled");
        if (context == null || pkgName == null) {
            KitLog.warn(TAG, "param is null");
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        if (packageManager != null) {
            try {
                applicationInfo = packageManager.getApplicationInfo(pkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                KitLog.error(TAG, "[getApplicationInfo] NameNotFoundException: " + pkgName);
            }
        }
        // False when the manager is null or the package is absent; otherwise the package's enabled
        // flag.
        return applicationInfo != null && applicationInfo.enabled;
    }

}
