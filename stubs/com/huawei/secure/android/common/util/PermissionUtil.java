package com.huawei.secure.android.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands in for the secure component's permission helper (com.huawei.secure.android.common.util):
 * whether the app holds a permission, through the platform's check.
 */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean checkSelfPermission(Context context, String permission) {
        return context != null && permission != null
            && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
