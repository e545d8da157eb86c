/*
 * Looks up named system services as IBinder handles through the vendor implementation that
 * ApiFactory resolves.
 */
package com.huawei.meetime.vendor.api.os;

import android.os.IBinder;

import com.huawei.meetime.vendor.ApiFactory;

public interface ServiceManagerApi {
    static ServiceManagerApi create() {
        return ApiFactory.create("Vendor", ServiceManagerApi.class);
    }

    IBinder getService(String name);

    IBinder checkService(String name);
}
