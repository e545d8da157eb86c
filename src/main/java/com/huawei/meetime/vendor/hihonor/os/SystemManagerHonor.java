/*
 * Forwards a named call, with a Bundle of parameters, to the vendor HwSystemManager.callHsmService
 * and returns the Bundle it gives back, adding no checks or error handling.
 */
package com.huawei.meetime.vendor.hihonor.os;

import android.os.Bundle;

import com.hihonor.android.permission.HwSystemManager;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.SystemManagerApi;

@ApiDefine(uri = SystemManagerApi.class)
@Singleton
public class SystemManagerHonor implements SystemManagerApi {

    @Override
    public Bundle callHsmService(String methodName, Bundle params) {
        return HwSystemManager.callHsmService(methodName, params);
    }
}
