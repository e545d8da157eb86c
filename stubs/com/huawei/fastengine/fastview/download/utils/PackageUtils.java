/*
 * Stand-in for the quick app engine SDK (FastView cards and quick apps), which no registry serves:
 * there is no quick app engine here. Cards get a plain view that loads the card script through its
 * loader but runs no JavaScript; the engine reports version 0, cannot be downloaded, and opening
 * a quick app finds no engine.
 */
package com.huawei.fastengine.fastview.download.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Package checks. */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** Whether the package is installed. */
    public static boolean isInstallByPackage(Context context, String packageName) {
        if (context == null || packageName == null) {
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
