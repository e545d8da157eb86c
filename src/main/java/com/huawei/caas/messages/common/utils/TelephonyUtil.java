/*
 * Reports whether the device's active network is a connected Wi-Fi network. It returns false when
 * the context, the connectivity service or the active network is missing.
 */
package com.huawei.caas.messages.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class TelephonyUtil {
    private static final String TAG = "TelephonyUtil";

    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI, so a connected mobile network still gives
        // false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == 1;
    }
}
