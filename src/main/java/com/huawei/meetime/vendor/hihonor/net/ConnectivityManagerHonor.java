/*
 * Answers whether a network type is supported by passing the type and the caller's
 * ConnectivityManager straight to the vendor ConnectivityManagerEx, with no checks or caching of
 * its own.
 */
package com.huawei.meetime.vendor.hihonor.net;

import android.net.ConnectivityManager;

import com.hihonor.android.net.ConnectivityManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.net.ConnectivityManagerApi;

@ApiDefine(uri = ConnectivityManagerApi.class)
@Singleton
public class ConnectivityManagerHonor implements ConnectivityManagerApi {
    @Override
    public boolean isNetworkSupported(int networkType, ConnectivityManager cm) {
        return ConnectivityManagerEx.isNetworkSupported(networkType, cm);
    }
}
