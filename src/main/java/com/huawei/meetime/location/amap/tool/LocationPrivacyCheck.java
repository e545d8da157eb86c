/*
 * Gates location use behind two steps: the user's agreement to a location privacy notice, then the
 * runtime location permissions. If agreement is missing, it shows a notice dialog and keeps it in
 * a static field so that a later call or closePrivacyCheckDialog can dismiss it. If permissions
 * are missing, it requests them. Only when both are in place does it report success at once. Two
 * adapter classes turn the dialog's and the permission manager's results into the caller's
 * Callback, and the executor overload ignores its executor.
 */
package com.huawei.meetime.location.amap.tool;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.tool.LocationAlertDialogManager;
import com.huawei.meetime.location.tool.LocationAlertDialogManager.RequestLocationPermissionsCallback;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;

import java.util.List;
import java.util.Objects;

@ApiDefine(uri = LocationPrivacyCheckApi.class)
public class LocationPrivacyCheck implements LocationPrivacyCheckApi {
    public static final String TAG = "com.huawei.meetime.location.amap.tool.LocationPrivacyCheck";

    /**
     * Shared by every instance. It holds the last notice dialog shown, or null after
     * closePrivacyCheckDialog.
     */
    private static AlertDialog alertDialog;

    @Override
    public void showPrivacyCheckDialog(Activity activity, Callback callback,
            DeferredOnGrantedExecutor deferredPermissionGrantedExecutor) {
        LogUtils.warn(TAG, "deferredPermissionGrantedExecutor will be ignored");
        showPrivacyCheckDialog(activity, callback);
    }

    @Override
    public void showPrivacyCheckDialog(Activity activity, Callback callback) {
        // True means agreement is stored and permissions are held, so success is reported here. On
        // false, any result arrives later through an adapter; a null argument yields false and no
        // callback at all.
        if (checkLocationPermissionPrivacy(activity, new LocationPrivacyPermissionCallback(callback),
                new LocationPermissionCallback(callback))) {
            callback.onPrivacyPermissionGranted();
        }
    }

    @Override
    public void closePrivacyCheckDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            // Clearing the reference makes repeated close calls do nothing.
            alertDialog = null;
        }
    }

    @Override
    public boolean checkLocationPermission(FragmentActivity activity, Callback callback) {
        // Skips the privacy notice step. Only the permission check runs, and its results go
        // through the same adapter used for permission requests.
        return LocationPermissionPrivacyUtil.checkLocationPermission(activity,
            new LocationPermissionCallback(callback));
    }

    /**
     * Returns true only when agreement is stored and checkRelationPermission reports the location
     * permissions as held. Any null argument returns false before any UI is touched.
     */
    private static boolean checkLocationPermissionPrivacy(Activity activity, RequestLocationPermissionsCallback
        locationPermissionsCallback, CheckPermissionCallback permissionCallback) {
        if (Objects.isNull(activity) || Objects.isNull(locationPermissionsCallback)
            || Objects.isNull(permissionCallback)) {
            return false;
        }

        boolean isShowLocationPrivacy = LocationPermissionPrivacyUtil.isLocationPrivacyAgree(activity);
        LogUtils.i(TAG, "checkLocationPermissionPrivacy: isShowLocationPrivacy is "
            + isShowLocationPrivacy);
        if (!isShowLocationPrivacy) {
            // Stored in a static field so closePrivacyCheckDialog can dismiss it; a second call
            // dismisses the earlier dialog, while its activity is still alive, before replacing the
            // reference.
            if (alertDialog != null && ActivityHelper.isContextActive(alertDialog.getContext())) {
                alertDialog.dismiss();
            }
            // The dialog gets the privacy adapter, so its grant or deny reaches the caller's
            // Callback.
            alertDialog = LocationAlertDialogManager.showLocationNoticeDialog(activity, locationPermissionsCallback);
            // Shows the dialog only if the manager has not already shown it.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
            return false;
        } else {
            if (!PermissionManager.getInstance(activity).checkRelationPermission(
                PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
                LogUtils.i(TAG, "onResume: the location permission is false.");
                // The outcome returns through permissionCallback. Returning false tells the caller
                // not to proceed yet.
                PermissionManager.getInstance(activity).requestRelatedPermissions(
                    PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS, permissionCallback);
                return false;
            }
            return true;
        }
    }

    /**
     * Maps the notice dialog's result one to one onto the caller's privacy-granted and
     * privacy-denied methods.
     */
    private static class LocationPrivacyPermissionCallback implements RequestLocationPermissionsCallback {
        private final Callback privacyCheckCallback;

        public LocationPrivacyPermissionCallback(Callback callback) {
            this.privacyCheckCallback = callback;
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "LocationPrivacyPermissionCallback, onGranted");
            privacyCheckCallback.onPrivacyPermissionGranted();
        }

        @Override
        public void onDenied() {
            LogUtils.info(TAG, "LocationPrivacyPermissionCallback, onDenied");
            privacyCheckCallback.onPrivacyPermissionDenied();
        }
    }

    /**
     * Uses the same mapping for permission requests. The list of denied permissions is dropped, so
     * the caller learns only that a denial happened.
     */
    private static class LocationPermissionCallback implements CheckPermissionCallback {
        private final Callback privacyCheckCallback;

        public LocationPermissionCallback(Callback callback) {
            this.privacyCheckCallback = callback;
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "LocationPermissionCallback: onGranted");
            privacyCheckCallback.onPrivacyPermissionGranted();
        }

        @Override
        public void onDenied(List<String> permissionList) {
            LogUtils.info(TAG, "LocationPermissionCallback, onDenied");
            privacyCheckCallback.onPrivacyPermissionDenied();
        }
    }

}
