package com.huawei.simstate.miscs;

import android.net.ConnectivityManager;

import com.huawei.android.net.ConnectivityManagerEx;

/**
 * reflected connectivity_manager.
 *
 */
public class ConnectivityManagerF {

    /**
     * returns whether the given network is supported.
     *
     * @param networkType the given network type.
     * @param connectionManager connectivity_manager.
     * @return whether the given network is supported.
     */
    public static boolean isNetworkSupported(int networkType, ConnectivityManager connectionManager) {
        // Pure pass-through to ConnectivityManagerEx. There is no null check or catch, so the
        // caller gets whatever that call throws.
        return ConnectivityManagerEx.isNetworkSupported(networkType, connectionManager);
    }
}
