package com.huawei.android.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

/**
 * Stands in for the maker's system extension (com.huawei.android.content.ContextEx): the plain Android package context of a user.
 */
public class ContextEx {
    public static Context createPackageContextAsUser(Context context, String packageName, int flags, UserHandle user)
        throws PackageManager.NameNotFoundException {
        return context.createPackageContextAsUser(packageName, flags, user);
    }

    public static Context createCredentialProtectedStorageContext(Context context) {
        return context.createCredentialProtectedStorageContext();
    }

    public static int getUserId(Context context) {
        return context.getUserId();
    }

    public static boolean isCredentialProtectedStorage(Context context) {
        return context.isCredentialProtectedStorage();
    }
}
