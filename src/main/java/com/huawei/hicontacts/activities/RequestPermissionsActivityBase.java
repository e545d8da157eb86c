package com.huawei.hicontacts.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Permission checks of the contacts screens, and the screen where the user grants the
 * permissions that were refused before.
 */
public final class RequestPermissionsActivityBase {
    private RequestPermissionsActivityBase() {
    }

    /** Whether all the permissions are granted. */
    public static boolean hasPermissions(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The screen where the user grants the app's permissions. */
    public static Intent createRequestPermissionIntent(String[] permissions, String packageName) {
        return com.android.contacts.appfeature.rcs.external.IntentHelper.createRequestPermissionIntent(permissions,
                packageName);
    }
}
