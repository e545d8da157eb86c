/*
 * Stand-in for the quick app engine SDK's package helper: whether an app is installed, from the
 * system's package manager.
 */
package com.huawei.fastengine.fastview.download.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PackageUtils {
    private PackageUtils() {
    }

    public static boolean isInstallByPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
