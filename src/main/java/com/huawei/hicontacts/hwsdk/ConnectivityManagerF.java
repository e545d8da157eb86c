package com.huawei.hicontacts.hwsdk;

import android.net.ConnectivityManager;

import com.huawei.android.net.ConnectivityManagerEx;

public class ConnectivityManagerF {
    private ConnectivityManagerF() {
    }

    /**
     * is network supported
     *
     * @param networkType net type
     * @param connectivityManager connectivity manager
     * @return true if support
     */
    public static boolean isNetworkSupported(int networkType, ConnectivityManager connectivityManager) {
        // Static forwarder. The result is whatever ConnectivityManagerEx reports for this network
        // type.
        return ConnectivityManagerEx.isNetworkSupported(networkType, connectivityManager);
    }
}
