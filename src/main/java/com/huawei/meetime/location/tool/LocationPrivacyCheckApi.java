/*
 * Declares the contract for checking location privacy consent and permission. create obtains the
 * implementation from ApiFactory under the "LocationFeature" key. Callers show the check dialog,
 * learn the outcome through Callback, and can close the dialog.
 */
package com.huawei.meetime.location.tool;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * Location privacy agreement check and location permission request.
 *
 */
public interface LocationPrivacyCheckApi {
    static LocationPrivacyCheckApi create() {
        return ApiFactory.create("LocationFeature", LocationPrivacyCheckApi.class);
    }

    boolean checkLocationPermission(
            FragmentActivity activity,
            Callback callback);

    void showPrivacyCheckDialog(
            @NonNull Activity activity, @NonNull Callback callback);

    /**
     * The extra argument may be null and receives Runnable tasks; the two-argument overload has no
     * such parameter.
     */
    void showPrivacyCheckDialog(
            @NonNull Activity activity, @NonNull Callback callback, @Nullable DeferredOnGrantedExecutor deferredExecutor);

    void closePrivacyCheckDialog();

    interface DeferredOnGrantedExecutor {
        void execute(@NonNull Runnable task);
    }

    interface Callback {
        void onPrivacyPermissionGranted();

        /**
         * Denial has an empty default body, so implementers must provide only
         * onPrivacyPermissionGranted.
         */
        default void onPrivacyPermissionDenied() {
        }
    }
}
