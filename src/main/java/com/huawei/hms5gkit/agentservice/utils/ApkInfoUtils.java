/*
 * Static helpers that read device and app details from Build and PackageManager: a fine-location
 * permission check, OS release, brand, manufacturer, the app's version name, and a system-app test
 * for any package. checkPrivacyAuthorization and getVersionCode fall back to false or an empty
 * string for a null context, while isSystemApp requires a non-null one.
 */
package com.huawei.hms5gkit.agentservice.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class ApkInfoUtils {
    public static boolean checkPrivacyAuthorization(Context context) {
        if (context == null) {
            return false;
        }
        // checkPermission returns 0 (PackageManager.PERMISSION_GRANTED) only when fine location is
        // granted to this package; any other result gives false.
        if (context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", context.getPackageName()) == 0) {
            return true;
        }
        return false;
    }

    public static String getAndroidOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns versionName, not the numeric version code; when the package is not found it logs and
     * returns an empty string.
     */
    public static String getVersionCode(Context context) {
        if (context == null) {
            return "";
        }
        String versionCode = "";
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("get version code error: " + e.getMessage());
        }
        return versionCode;
    }

    public static boolean isSystemApp(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // A null PackageInfo is treated as a system app and returns true, whereas a
            // NameNotFoundException returns false.
            if (packageInfo == null) {
                LogUtil.e(String.format("Package[%s] pack does not exit", packageName));
                return true;
            }
            // Bit 0 of applicationInfo.flags is ApplicationInfo.FLAG_SYSTEM, which marks apps
            // installed on the system image.
            if ((packageInfo.applicationInfo.flags & 1) == 1) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(String.format("Package[%s] NameNotFoundException", packageName));
            return false;
        }
    }
}
