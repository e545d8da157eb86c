package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/*
 * Stand-in for the system extension com.huawei.android.content.pm.PackageManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class PackageManagerEx {
    protected PackageManagerEx() {
    }

    /**
     * The app sees its own user only: the info of the package for the current user.
     */
    public static ApplicationInfo getApplicationInfoAsUser(PackageManager packageManager, String packageName,
        int flags, int userId) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }
}
