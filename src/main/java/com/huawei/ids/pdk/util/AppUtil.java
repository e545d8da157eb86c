/*
 * Reads an app's version name from PackageManager, caching package info by package name. The
 * one-argument getVersionName takes the package name of the given context and delegates to the
 * two-argument form, which goes through getPackageInfo and getPackageManager. Any failure along
 * the way yields an empty string rather than null or an exception.
 */
package com.huawei.ids.pdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AndroidException;
import android.util.LruCache;

import java.util.Optional;

/**
 * App 级别的信息收集
 *
 */
public class AppUtil {
    private static final String TAG = "AppUtil";

    private static final String INVALID_STRING = "";

    // 控制最大缓存
    private static final int MAX_CACHE_SIZE = 8;

    /**
     * Holds at most eight PackageInfo entries, dropping the least recently used. Entries are never
     * refreshed, so a version read once keeps being returned until it is evicted.
     */
    private static final LruCache<String, PackageInfo> PACKAGE_INFO_CACHE = new LruCache<>(MAX_CACHE_SIZE);

    private AppUtil() {
    }

    /**
     * 获取App的自定义版本号
     *
     * @param context 上下文
     * @return 获取到的App自定义版本号
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            IdsLog.e(TAG, "context is null");
            return INVALID_STRING;
        }
        String packageName = context.getPackageName();
        return getVersionName(context, packageName);
    }

    /**
     * 获取App的自定义版本号
     *
     * @param context  上下文
     * @param packageName packageName
     * @return 获取到的App自定义版本号
     */
    public static String getVersionName(Context context, String packageName) {
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);
        if (!packageInfoOptional.isPresent()) {
            return INVALID_STRING;
        }
        PackageInfo packageInfo = packageInfoOptional.get();
        return packageInfo.versionName;
    }

    private static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            IdsLog.e(TAG, "packageName is empty");
            return Optional.empty();
        }
        // 从缓存中取
        PackageInfo cachedPackageInfo = PACKAGE_INFO_CACHE.get(packageName);
        if (cachedPackageInfo != null) {
            return Optional.of(cachedPackageInfo);
        }
        if (context == null) {
            IdsLog.e(TAG, "getClientAppName context is null");
            return Optional.empty();
        }
        Optional<PackageManager> packageManagerOptional = getPackageManager(context);
        if (!packageManagerOptional.isPresent()) {
            return Optional.empty();
        }
        try {
            PackageInfo packageInfo =
                    packageManagerOptional.get().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                IdsLog.e(TAG, "packageInfo is null");
                return Optional.empty();
            }
            // 加入缓存
            PACKAGE_INFO_CACHE.put(packageName, packageInfo);
            return Optional.of(packageInfo);
        } catch (AndroidException e) {
            IdsLog.e(TAG, "remote error");
            return Optional.empty();
        }
    }

    private static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            IdsLog.e(TAG, "context is null");
            return Optional.empty();
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            IdsLog.e(TAG, "packageManager is null");
            return Optional.empty();
        }
        return Optional.of(packageManager);
    }

}
