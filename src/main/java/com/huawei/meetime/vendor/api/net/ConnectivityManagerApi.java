package com.huawei.meetime.vendor.api.net;

import android.net.ConnectivityManager;

import com.huawei.meetime.vendor.ApiFactory;

/**
 * The caller supplies the ConnectivityManager, so the implementation needs no Context of its own.
 */
public interface ConnectivityManagerApi {
    static ConnectivityManagerApi create() {
        return ApiFactory.create("Vendor", ConnectivityManagerApi.class);
    }

    /**
     * Check if target network type is supported.
     *
     * @param networkType the network type
     * @param connectivityManager Instance of ConnectivityManager
     *
     * @return true if target network is supported, false otherwise
     */
    boolean isNetworkSupported(int networkType, ConnectivityManager connectivityManager);
}
