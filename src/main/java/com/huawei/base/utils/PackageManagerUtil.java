/*
 * Answers two package queries: whether a package is installed, and what its ApplicationInfo is for
 * a given user id. The second query picks its route by SystemPropertiesUtil.isHwPhone(). When that
 * is true it goes through the PackageManagerApi wrapper; otherwise it calls PackageManager's
 * getApplicationInfoAsUser by reflection. Results come back in an Optional, which is empty when
 * nothing usable is found.
 */
package com.huawei.base.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.meetime.vendor.api.app.PackageManagerApi;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * PackageManagerUtil Class
 *
 */
public class PackageManagerUtil {
    private static final String TAG = "PackageManagerUtil";

    private PackageManagerUtil() {}

    /**
     * 根据包名判断包是否存在
     *
     * @param packageManager pm
     * @param packageName 包名
     * @return 是否存在
     */
    public static boolean checkAppIsExist(PackageManager packageManager, String packageName) {
        // A null manager or an empty name returns false without any lookup.
        if (packageManager == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo targetInfo = null;
        try {
            // Flags 0 asks only for basic package info. A missing package throws
            // NameNotFoundException, which is logged and leaves targetInfo null, so the method
            // returns false.
            targetInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.error(TAG, packageName + " not installed!");
        }
        return targetInfo != null;
    }

    /**
     * 反射获取ApplicationInfo
     *
     * @param packageManager pm
     * @param packageName 包名
     * @param flags 标志位
     * @param userId 用户ID
     * @return ApplicationInfo
     * @throws PackageManager.NameNotFoundException NameNotFoundException
     */
    public static Optional<ApplicationInfo> getApplicationInfoAsUser(
            PackageManager packageManager, String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        if (SystemPropertiesUtil.isHwPhone()) {
            return Optional.ofNullable(
                    PackageManagerApi.create().getApplicationInfoAsUser(packageManager, packageName, flags, userId));
        }

        try {
            // Looks up the (String, int, int) overload by reflection. When it is invoked this way,
            // a NameNotFoundException arrives wrapped in InvocationTargetException, so on this
            // path a missing package ends as an empty Optional rather than a thrown exception.
            Method method = PackageManager.class
                    .getMethod("getApplicationInfoAsUser", new Class[] {String.class, int.class, int.class});
            Object result = method.invoke(packageManager, new Object[] {packageName, flags, userId});
            // A null result, or any result that is not an ApplicationInfo, also yields an empty
            // Optional.
            return result instanceof ApplicationInfo ? Optional.ofNullable((ApplicationInfo)result) : Optional.empty();
        } catch (NoSuchMethodException ex) {
            LogUtils.warn(TAG, "getUserId method not found");
        } catch (IllegalAccessException e) {
            LogUtils.warn(TAG, "getUserId access illegal");
        } catch (InvocationTargetException e) {
            LogUtils.warn(TAG, "getUserId invoke exception");
        }
        return Optional.empty();
    }
}
