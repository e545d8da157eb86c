/*
 * Reports whether the active network has been validated by the system as reaching the internet,
 * using the application context held by AppHolder.
 */
package com.huawei.message.threads.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

/**
 * networkStatusUtils
 *
 */
public class NetworkStatusUtils {
    private static final String TAG = NetworkStatusUtils.class.getSimpleName();

    private NetworkStatusUtils() {}

    /**
     * isNetSystemUsable
     *
     * @return isNetUsable
     */
    public static boolean isNetSystemUsable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) AppHolder.getInstance().getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as unusable.
        if (connectivityManager == null) {
            LogUtils.error(TAG, "isNetSystemUsable manager is null.");
            return false;
        }
        boolean isNetUsable = false;
        // With no active network, getActiveNetwork returns null and getNetworkCapabilities gives
        // null, so the result stays false. A connected network that is not yet validated, such as
        // one behind a captive portal, also yields false.
        NetworkCapabilities networkCapabilities = connectivityManager
                .getNetworkCapabilities(connectivityManager.getActiveNetwork());
        if (networkCapabilities != null) {
            isNetUsable =
                    networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            LogUtils.info(TAG, "isNetSystemUsable isNetUsable = " + isNetUsable);
        }
        return isNetUsable;
    }
}
