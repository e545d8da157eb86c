/*
 * Manages location privacy consent and permission. It stores two consent flags in a private
 * preferences file, checks and requests the location permissions, and opens the privacy screen.
 * The two notice methods reuse a dialog the caller holds: they build one through
 * LocationAlertDialogManager only when passed null, and re-show it if hidden. The caller should
 * therefore store each returned dialog and pass it back on the next call. Both flags read false
 * until saved, and the dialog's agree button sets the location flag through
 * saveLocationPrivacyIsAgree.
 */
package com.huawei.meetime.location.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;

public class LocationPermissionPrivacyUtil {
    private static final String TAG = LocationPermissionPrivacyUtil.class.getSimpleName();

    /**
     * Name of the preferences file that holds both consent flags.
     */
    private static final String HIDSCA_PREFERENCE = "hidsca_preference";

    private static final String KEY_LOCATION_PRIVACY_IS_AGREE = "location_privacy_is_agree";

    private static final String KEY_MAP_CHANGE_PRIVACY_IS_AGREED = "map_change_privacy_is_agreed";

    private static final String HICALL_EXTRA_SHOWREGIONPROTOCOL = "hicall_extra_show_region_protocol";

    private static final String HICALL_EXTRA_SHOWDISAGREEBUTTION = "hicall_extra_show_disagree_button";

    /**
     * The privacy screen is addressed by class name and, in startPrivacyActivity, limited to this
     * app's package.
     */
    private static final String CLASS_NAME_HICALL_PRIVACY_ABOUT_ACTIVITY = "com.huawei.meetime.privacy.PrivacyAboutActivity";

    /**
     * checkLocationPermission
     *
     * @param activity activity
     * @param callback callback
     * @return boolean
     */
    public static boolean checkLocationPermission(Activity activity, CheckPermissionCallback callback) {
        // Invalid arguments return false without requesting anything, so callers cannot tell them
        // apart from a missing permission.
        if (activity == null || callback == null) {
            LogUtils.warn(TAG, "checkLocationPermission: invalid args location");
            return false;
        }

        // When the permissions are already held, this returns true and the callback is not called.
        // Otherwise it starts a request and returns false, and the outcome arrives only through
        // the callback.
        if (PermissionManager.getInstance(activity)
                .checkRelationPermission(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS)) {
            return true;
        }
        LogUtils.info(TAG, "checkLocationPermission: the location permission is false.");
        PermissionManager.getInstance(activity)
                .requestRelatedPermissions(PermissionContactsUtil.LOCATION_REQUEST_PERMISSIONS, callback);
        return false;
    }

    public static boolean isLocationPrivacyAgree(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return false;
        }

        // A missing key reads as false, so consent counts as not given until
        // saveLocationPrivacyIsAgree has stored true.
        return SharedPreferencesHelper.getSharedPreferences(context, HIDSCA_PREFERENCE, Context.MODE_PRIVATE).
                getBoolean(KEY_LOCATION_PRIVACY_IS_AGREE, false);
    }

    public static boolean isMapChangePrivacyAgreed(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "Context is null.");
            return false;
        }

        return SharedPreferencesHelper.getSharedPreferences(context, HIDSCA_PREFERENCE, Context.MODE_PRIVATE).
                getBoolean(KEY_MAP_CHANGE_PRIVACY_IS_AGREED, false);
    }

    /**
     * Unlike the two readers, the writers do not guard against a null context before calling
     * SharedPreferencesHelper.put.
     */
    public static void saveLocationPrivacyIsAgree(Context context, boolean isAgree) {
        SharedPreferencesHelper.put(context, HIDSCA_PREFERENCE, KEY_LOCATION_PRIVACY_IS_AGREE, isAgree);
    }

    public static void saveMapChangePrivacyAgree(Context context, boolean isAgree) {
        SharedPreferencesHelper.put(context, HIDSCA_PREFERENCE, KEY_MAP_CHANGE_PRIVACY_IS_AGREED, isAgree);
    }

    public static AlertDialog showLocationNotice(
            Activity activity,
            AlertDialog alertDialog,
            final LocationAlertDialogManager.RequestLocationPermissionsCallback callback) {
        // Missing arguments return the given dialog untouched, which may be null.
        if (activity == null || callback == null) {
            return alertDialog;
        }
        // A newly built dialog is already showing, so the isShowing test below skips it. A dialog
        // that was dismissed earlier is shown again as the same instance, keeping its callback.
        if (alertDialog == null) {
            alertDialog = LocationAlertDialogManager.showLocationNoticeDialog(activity, callback);
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    public static AlertDialog showMapChangedPrivacyNotice(
            Activity activity,
            AlertDialog alertDialog,
            final LocationAlertDialogManager.RequestLocationPermissionsCallback callback) {
        if (activity == null || callback == null) {
            return alertDialog;
        }
        if (alertDialog == null) {
            // Same reuse rule as showLocationNotice, but a new dialog is the map-changed notice.
            alertDialog = LocationAlertDialogManager.showMapChangedPrivacyNoticeDialog(activity, callback);
        }

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
        return alertDialog;
    }

    public static void startPrivacyActivity(Context context, String action,
            boolean showRegionProtocol, boolean showDisagreeButton) {
        // An empty action also aborts, even though the log mentions only the context.
        if (context == null || TextUtils.isEmpty(action)) {
            LogUtils.error(TAG, "start privacy activity: context is null");
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, CLASS_NAME_HICALL_PRIVACY_ABOUT_ACTIVITY);
        // Setting the package keeps the intent inside this app.
        intent.setPackage(context.getPackageName());
        intent.setAction(action);
        // The two extras control whether the privacy screen shows the region protocol and a
        // disagree button; actionPrivacyStatement passes true and false.
        intent.putExtra(HICALL_EXTRA_SHOWREGIONPROTOCOL, showRegionProtocol);
        intent.putExtra(HICALL_EXTRA_SHOWDISAGREEBUTTION, showDisagreeButton);
        ActivityHelper.startActivity(context, intent);
    }
}
