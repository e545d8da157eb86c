/*
 * Gates location features behind two checks in a fixed order: first agreement to the location
 * privacy notice, then the location runtime permissions. If the notice is not agreed, it shows the
 * notice dialog and returns false. If permissions are missing, it asks PermissionManager to
 * request them with the caller's callback and returns false. It returns true only when both checks
 * pass, so callers react to the dialog listener or permission callback and check again later.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.dialog.LocationAlertDialogManager;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;

/**
 * checkLocationPermissionPrivacy util
 *
 */
public class LocationPermissionPrivacyUtil {
    private static final String TAG = LocationPermissionPrivacyUtil.class.getSimpleName();

    private LocationPermissionPrivacyUtil() {

    }

    /**
     * checkLocationPermissionPrivacy
     *
     * @param context activity context
     * @param sharedAlertDialog SharedAlertDialog object
     * @param listener AlertDialog listener
     * @param permissionCallback check permission call back
     * @return boolean whether has location permission
     */
    public static boolean checkLocationPermissionPrivacy(Activity context, AlertDialog sharedAlertDialog,
            LocationAlertDialogManager.RequestLocationPermissionsCallback listener,
            CheckPermissionCallback permissionCallback) {
        // All three are needed later on one path or another, so any null gives false with no
        // dialog and no request.
        if (context == null || listener == null || permissionCallback == null) {
            return false;
        }
        boolean isShowLocationPrivacy =
                com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil.isLocationPrivacyAgree(context);
        LogUtils.i(TAG, "checkLocationPermissionPrivacy: isShowLocationPrivacy is " + isShowLocationPrivacy);
        if (!isShowLocationPrivacy) {
            // Pop up a privacy statement to inform customer about locations
            AlertDialog alertDialog = sharedAlertDialog;
            // A caller-supplied dialog is reused; only without one is a new notice dialog built
            // with the listener.
            if (alertDialog == null) {
                alertDialog = LocationAlertDialogManager.showLocationNoticeDialog(context, listener);
            }
            // show() is skipped when the dialog is already visible, so repeated checks leave it as
            // it is.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            return false;
        }
        boolean isStop = PermissionManager.getInstance(context).checkRelationPermission(
            PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS);
        // The permission request runs only after the notice has been agreed.
        if (!isStop) {
            LogUtils.i(TAG, "onResume: the location permission is false.");
            PermissionManager.getInstance(context).requestRelatedPermissions(
                PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS, permissionCallback);
            return false;
        }
        return true;
    }
}
