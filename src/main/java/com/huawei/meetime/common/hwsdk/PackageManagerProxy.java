/*
 * Looks up ApplicationInfo for a package under a given user id. Vendor devices go through
 * PackageManagerEx. Other devices reflect on PackageManager.getApplicationInfoAsUser(String, int,
 * int). Both paths wrap the result in an Optional, which is empty when nothing usable comes back.
 */
package com.huawei.meetime.common.hwsdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.huawei.android.content.pm.PackageManagerEx;
import com.huawei.base.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * PackageManager HwSdk 代理类
 *
 */
public class PackageManagerProxy {
    private static final String TAG = "PackageManagerProxy";

    private PackageManagerProxy() {
    }

    /**
     * 获取应用信息
     *
     * @param packageManager PackageManager
     * @param packageName 需要获取的包名
     * @param flags 标记符
     * @param userId 用户id
     * @return 应用信息
     */
    public static Optional<ApplicationInfo> getApplicationInfoAsUser(PackageManager packageManager, String packageName, int flags, int userId)
            throws PackageManager.NameNotFoundException {
        if (SystemPropertiesProxy.isHwPhone()) {
            // A null result from the vendor call becomes an empty Optional.
            return Optional.ofNullable(PackageManagerEx.getApplicationInfoAsUser(packageManager, packageName, flags, userId));
        } else {
            try {
                // On this path a NameNotFoundException thrown by the target arrives wrapped in
                // InvocationTargetException, so a missing package yields a log and an empty
                // Optional rather than the declared exception.
                Method getAction = PackageManager.class.getMethod("getApplicationInfoAsUser", String.class, int.class, int.class);
                Object object = getAction.invoke(packageManager, packageName, flags, userId);
                // A null or non-ApplicationInfo result gives an empty Optional.
                if (object instanceof ApplicationInfo) {
                    return Optional.ofNullable((ApplicationInfo) object);
                } else {
                    return Optional.empty();
                }
            } catch (NoSuchMethodException e) {
                LogUtils.w(TAG, "getUserId method not found");
            } catch (IllegalAccessException e) {
                LogUtils.w(TAG, "getUserId access illegal");
            } catch (InvocationTargetException e) {
                LogUtils.w(TAG, "getUserId invoke exception");
            }
            // Reached after any caught reflection error, each of which is only logged.
            return Optional.empty();
        }
    }
}
