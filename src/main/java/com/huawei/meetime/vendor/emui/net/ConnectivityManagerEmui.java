/*
 * Passes network-type support checks straight through to the vendor connectivity extension, and
 * registers itself as the single implementation of ConnectivityManagerApi.
 */
package com.huawei.meetime.vendor.emui.net;

import android.net.ConnectivityManager;

import com.huawei.android.net.ConnectivityManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.net.ConnectivityManagerApi;

@ApiDefine(uri = ConnectivityManagerApi.class)
@Singleton
public class ConnectivityManagerEmui implements ConnectivityManagerApi {

    @Override
    public boolean isNetworkSupported(int networkType, ConnectivityManager cm) {
        // The caller's ConnectivityManager is handed on unchanged, and the answer comes entirely
        // from the extension call.
        return ConnectivityManagerEx.isNetworkSupported(networkType, cm);
    }
}
