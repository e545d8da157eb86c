/*
 * Stands in for the AppGallery Connect SDK's application info helper
 * (com.huawei.agconnect.common.appinfo.SafeAppInfo): the package's ApplicationInfo, or an empty one
 * where the package manager cannot give it.
 */
package com.huawei.agconnect.common.appinfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class SafeAppInfo {
    private SafeAppInfo() {
    }

    public static ApplicationInfo safeGetApplicationInfo(PackageManager packageManager, String packageName,
            int flags) {
        try {
            return packageManager.getApplicationInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return new ApplicationInfo();
        }
    }
}
