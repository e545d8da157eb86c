/*
 * Maps a package name to one of three install states by asking the Android package manager, which
 * is taken from the context once, at construction.
 */
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the install state of a package.
 */
public class PackageManagerHelper {
    /** Install state of a package. */
    public enum PackageStates {
        ENABLED,
        DISABLED,
        NOT_INSTALLED
    }

    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        packageManager = context.getPackageManager();
    }

    public PackageStates getPackageStates(String packageName) {
        try {
            // Flags 0 asks for no extra data. A package that is not installed makes this call
            // throw NameNotFoundException, which is answered below as NOT_INSTALLED.
            ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            // The enabled flag tells an installed but disabled application apart from an enabled
            // one.
            return info.enabled ? PackageStates.ENABLED : PackageStates.DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return PackageStates.NOT_INSTALLED;
        }
    }
}
