package com.huawei.hicontacts.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.contacts.standardlib.log.Log;

/**
 * The permissions the contacts and call log screens need (contacts, call log, phone): a screen
 * checks them when it starts and, when some are missing, hands over to the system screen where
 * the user grants them, then closes.
 */
public final class RequestPermissionsActivity {
    private static final String TAG = "RequestPermissionsActivity";
    private static final String[] REQUIRED_PERMISSIONS = {
        Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE
    };

    private RequestPermissionsActivity() {
    }

    /**
     * Starts the permission screen when a required permission is missing.
     *
     * @return true when it was started (the caller then finishes), false when all are granted
     */
    public static boolean startPermissionActivity(Activity activity) {
        return startPermissionActivity(activity, false);
    }

    /**
     * Like {@link #startPermissionActivity(Activity)}.
     *
     * @param isTransparent whether the permission screen shows over the caller instead of alone
     */
    public static boolean startPermissionActivity(Activity activity, boolean isTransparent) {
        if (activity == null || RequestPermissionsActivityBase.hasPermissions(activity, REQUIRED_PERMISSIONS)) {
            return false;
        }
        Log.info(TAG, "startPermissionActivity, transparent " + isTransparent);
        Intent intent = RequestPermissionsActivityBase.createRequestPermissionIntent(REQUIRED_PERMISSIONS,
                activity.getPackageName());
        if (isTransparent) {
            ActivityHelper.startActivity(activity, intent, false);
        } else {
            ActivityHelper.startActivity(activity, intent);
        }
        return true;
    }
}
