/*
 * Takes the caller through up to three gates before reporting success: the location privacy
 * notice, the runtime location permission, and, when LoginUtils reports a changed map, the map
 * change privacy notice. Each gate ends in the Callback's onPrivacyPermissionGranted or
 * onPrivacyPermissionDenied, reached through the nested callback classes whenever a dialog or
 * permission request is involved. The two dialog fields hold the notices last returned by the show
 * calls; they are passed back into those calls and dismissed by closePrivacyCheckDialog.
 */
package com.huawei.meetime.location.mapfeature.tool;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.tool.LocationAlertDialogManager;
import com.huawei.meetime.location.tool.LocationPermissionPrivacyUtil;
import com.huawei.meetime.location.tool.LocationPrivacyCheckApi;
import com.huawei.meetime.login.LoginUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Checks the location privacy notice, the location permission and the map change privacy notice.
 */
@ApiDefine(uri = LocationPrivacyCheckApi.class)
public class LocationPrivacyCheck implements LocationPrivacyCheckApi {
    public static final String TAG = LocationPrivacyCheck.class.getCanonicalName();
    private AlertDialog mLocationAlertDialog;

    private AlertDialog mMapFeatureAlertDialog;

    @Override
    public void showPrivacyCheckDialog(@NonNull Activity activity, @NonNull Callback callback) {
        showPrivacyCheckDialog(activity, callback, null);
    }

    @Override
    public void showPrivacyCheckDialog(
        @NonNull Activity activity, @NonNull Callback callback, DeferredOnGrantedExecutor deferredOnGrantedExecutor) {
        // A BeiDou permission check skips the location privacy notice and goes straight to the
        // permission step.
        boolean fromBeiDou = AppUtils.isBeiDouCheckLocationPermission(activity);
        boolean isLocationPrivacyAgreed = LocationPermissionPrivacyUtil.isLocationPrivacyAgree(activity);
        LogUtils.info(TAG, "initLocationData: isLocationPrivacyAgreed = " + isLocationPrivacyAgreed
            + ",fromBeiDou = " + fromBeiDou);
        if (isLocationPrivacyAgreed || fromBeiDou) {
            // On a true result the map step runs here; on false this method does nothing more, and
            // any later outcome arrives through LocationPermissionCallback, whose onGranted runs
            // the same map step.
            if (LocationPermissionPrivacyUtil.checkLocationPermission(
                activity, new LocationPermissionCallback(activity, callback))) {
                // The executor decides when the map step runs; with null it runs at once.
                if (deferredOnGrantedExecutor != null) {
                    deferredOnGrantedExecutor.execute(() -> startChoosingMapFeature(activity, callback));
                } else {
                    startChoosingMapFeature(activity, callback);
                }
            }
        } else {
            // The previous dialog is passed in and the returned one kept so
            // closePrivacyCheckDialog can dismiss it.
            mLocationAlertDialog = LocationPermissionPrivacyUtil.showLocationNotice(activity, mLocationAlertDialog,
                new LocationPrivacyPermissionCallback(callback));
        }
    }

    private void startChoosingMapFeature(@NonNull Activity activity, Callback callback) {
        boolean isMapChangePrivacyAgreed = LocationPermissionPrivacyUtil.isMapChangePrivacyAgreed(activity);
        boolean isMapChanged = LoginUtils.checkIsPreMapChanged();
        // The notice is needed only when the map changed and its privacy was not yet agreed; every
        // other case grants at once.
        if (isMapChanged && !isMapChangePrivacyAgreed) {
            mMapFeatureAlertDialog = LocationPermissionPrivacyUtil.showMapChangedPrivacyNotice(activity,
                mMapFeatureAlertDialog, new MapFeaturePrivacyPermissionCallback(callback));
        } else {
            callback.onPrivacyPermissionGranted();
        }
    }

    @Override
    public boolean checkLocationPermission(FragmentActivity activity, Callback callback) {
        // Unlike showPrivacyCheckDialog, a true result is only returned and not acted on; only a
        // later grant through the callback continues to the map step.
        return LocationPermissionPrivacyUtil.checkLocationPermission(
            activity, new LocationPermissionCallback(activity, callback));
    }

    @Override
    public void closePrivacyCheckDialog() {
        // Fields are nulled after dismissal so a second call does nothing.
        if (mLocationAlertDialog != null) {
            mLocationAlertDialog.dismiss();
            mLocationAlertDialog = null;
        }
        if (mMapFeatureAlertDialog != null) {
            mMapFeatureAlertDialog.dismiss();
            mMapFeatureAlertDialog = null;
        }
    }

    /**
     * Inner rather than static because onGranted calls the outer startChoosingMapFeature, which
     * may set the outer mMapFeatureAlertDialog.
     */
    public class LocationPermissionCallback implements CheckPermissionCallback {
        /**
         * Held weakly so a pending permission request does not keep a finished activity alive; a
         * cleared reference makes onGranted return without notifying the callback.
         */
        private final WeakReference<Activity> activityWeakReference;
        private final Callback privacyCheckCallback;

        public LocationPermissionCallback(
            @NonNull Activity activity, Callback privacyCheckCallback) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.privacyCheckCallback = privacyCheckCallback;
        }

        @Override
        public void onDenied(List<String> list) {
            LogUtils.info(TAG, "LocationPermissionCallback, onDenied");
            privacyCheckCallback.onPrivacyPermissionDenied();
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "LocationPermissionCallback: onGranted");
            Activity activity = activityWeakReference.get();
            if (activity == null) {
                LogUtils.warn(TAG, "LocationPermissionCallback. Bound fragment is null.");
                return;
            }
            startChoosingMapFeature(activity, privacyCheckCallback);
        }
    }

    public static class LocationPrivacyPermissionCallback
            implements LocationAlertDialogManager.RequestLocationPermissionsCallback {
        private final Callback privacyCheckCallback;

        public LocationPrivacyPermissionCallback(@NonNull Callback privacyCheckCallback) {
            this.privacyCheckCallback = privacyCheckCallback;
        }

        @Override
        public void onDenied() {
            LogUtils.info(TAG, "LocationPrivacyPermissionCallback, onDenied");
            privacyCheckCallback.onPrivacyPermissionDenied();
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "LocationPrivacyPermissionCallback, onGranted");
            // This grant saves the map change agreement, the same call
            // MapFeaturePrivacyPermissionCallback makes, and reports success directly without
            // going through the permission or map step.
            LocationPermissionPrivacyUtil.saveMapChangePrivacyAgree(AppHolder.getInstance().getContext(), true);
            privacyCheckCallback.onPrivacyPermissionGranted();
        }
    }

    /**
     * Behaves like LocationPrivacyPermissionCallback; only the log text differs.
     */
    public static class MapFeaturePrivacyPermissionCallback
            implements LocationAlertDialogManager.RequestLocationPermissionsCallback {
        private final Callback privacyCheckCallback;

        public MapFeaturePrivacyPermissionCallback(Callback privacyCheckCallback) {
            this.privacyCheckCallback = privacyCheckCallback;
        }

        @Override
        public void onDenied() {
            LogUtils.info(TAG, "MapFeaturePrivacyPermissionCallback, onDenied");
            privacyCheckCallback.onPrivacyPermissionDenied();
        }

        @Override
        public void onGranted() {
            LogUtils.info(TAG, "MapFeaturePrivacyPermissionCallback, onGranted");
            LocationPermissionPrivacyUtil.saveMapChangePrivacyAgree(AppHolder.getInstance().getContext(), true);
            privacyCheckCallback.onPrivacyPermissionGranted();
        }
    }
}
