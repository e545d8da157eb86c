/*
 * Looks up system service binders by name through the vendor ServiceManagerEx. getService and
 * checkService each pass the name straight through and return the vendor's result unchanged.
 */
package com.huawei.meetime.vendor.hihonor.os;

import android.os.IBinder;

import com.hihonor.android.os.ServiceManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.ServiceManagerApi;

@ApiDefine(uri = ServiceManagerApi.class)
@Singleton
public class ServiceManagerHonor implements ServiceManagerApi {
    @Override
    public IBinder getService(String name) {
        return ServiceManagerEx.getService(name);
    }

    @Override
    public IBinder checkService(String name) {
        return ServiceManagerEx.checkService(name);
    }
}
