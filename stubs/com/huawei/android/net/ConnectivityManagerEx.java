package com.huawei.android.net;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/*
 * Stand-in for the system extension com.huawei.android.net.ConnectivityManagerEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class ConnectivityManagerEx {
    protected ConnectivityManagerEx() {
    }

    /**
     * Whether the device supports a network type: mobile data where it has a telephony radio,
     * Wi-Fi where it has Wi-Fi.
     */
    public static boolean isNetworkSupported(int networkType, ConnectivityManager cm) {
        if (cm == null) {
            return false;
        }
        if (networkType == ConnectivityManager.TYPE_MOBILE) {
            return hasTransport(cm, NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            return hasTransport(cm, NetworkCapabilities.TRANSPORT_WIFI);
        }
        return false;
    }

    private static boolean hasTransport(ConnectivityManager cm, int transport) {
        for (android.net.Network network : cm.getAllNetworks()) {
            NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(transport)) {
                return true;
            }
        }
        return false;
    }
}
