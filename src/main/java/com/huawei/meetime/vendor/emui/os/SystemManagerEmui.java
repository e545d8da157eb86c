/*
 * Forwards a command string and request Bundle to the vendor system-manager service, exposed as
 * SystemManagerApi.
 */
package com.huawei.meetime.vendor.emui.os;

import android.os.Bundle;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.SystemManagerApi;
import com.huawei.permission.HwSystemManager;

@ApiDefine(uri = SystemManagerApi.class)
@Singleton
public class SystemManagerEmui implements SystemManagerApi {
    @Override
    public Bundle callHsmService(String serviceCmd, Bundle request) {
        // The reply Bundle is returned as it comes back, so its contents depend entirely on the
        // command sent.
        return HwSystemManager.callHsmService(serviceCmd, request);
    }
}
