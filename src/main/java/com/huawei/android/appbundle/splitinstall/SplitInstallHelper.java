package com.huawei.android.appbundle.splitinstall;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.huawei.android.bundlebase.common.BundleLog;

/**
 * Makes an installed module's native libraries and resources reachable from the app's components.
 * The modules of this app are built into its base APK: their libraries are in the app's library
 * folder, and their resources are in the app's resource table, which every component already
 * reads, so loading resources adds nothing.
 */
public final class SplitInstallHelper {
    private static final String TAG = "Bundle_SplitInstallHelper";

    private SplitInstallHelper() {
    }

    /**
     * Loads the native library from the app's library folder.
     */
    public static void loadLibrary(@NonNull Context context, @NonNull String libName) {
        System.loadLibrary(libName);
    }

    public static void loadResources(@NonNull Context context) {
        BundleLog.i(TAG, "loadResources: %s reads the base resources", context.getClass().getName());
    }

    public static void loadResources(@NonNull Activity activity, @NonNull Resources resources) {
        BundleLog.i(TAG, "loadResources: %s reads the base resources", activity.getClass().getName());
    }

    public static void loadResources(@NonNull Service service) {
        BundleLog.i(TAG, "loadResources: %s reads the base resources", service.getClass().getName());
    }

    public static void loadResources(@NonNull BroadcastReceiver receiver, @NonNull Context context) {
        BundleLog.i(TAG, "loadResources: %s reads the base resources", receiver.getClass().getName());
    }
}
