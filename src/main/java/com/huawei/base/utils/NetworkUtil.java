/*
 * Static shortcut reporting default-network availability from the NetworkStatusManager singleton,
 * creating it on first call.
 */
package com.huawei.base.utils;

import android.content.Context;

public class NetworkUtil {
    private NetworkUtil() {
    }

    public static boolean checkConnectivityStatus(Context context) {
        NetworkStatusManager networkStatusManager = NetworkStatusManager.getInstance();
        return networkStatusManager.isNetworkAvailable();
    }
}
