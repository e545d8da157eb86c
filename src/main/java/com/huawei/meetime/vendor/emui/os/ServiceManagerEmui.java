/*
 * Looks up system service binders by name through the vendor ServiceManager extension, exposed as
 * ServiceManagerApi. Both lookups forward the name unchanged and return whatever binder the
 * extension gives back.
 */
package com.huawei.meetime.vendor.emui.os;

import android.os.IBinder;

import com.huawei.android.os.ServiceManagerEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.os.ServiceManagerApi;

@ApiDefine(uri = ServiceManagerApi.class)
@Singleton
public class ServiceManagerEmui implements ServiceManagerApi {
    @Override
    public IBinder checkService(String name) {
        // No checks are done here. An unknown name gives whatever the extension returns for it.
        return ServiceManagerEx.checkService(name);
    }

    @Override
    public IBinder getService(String name) {
        return ServiceManagerEx.getService(name);
    }
}
