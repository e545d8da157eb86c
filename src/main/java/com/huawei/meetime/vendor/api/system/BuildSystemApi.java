/*
 * Exposes two OS brand strings through the implementation that ApiFactory returns for "Vendor".
 */
package com.huawei.meetime.vendor.api.system;

import com.huawei.meetime.vendor.ApiFactory;

public interface BuildSystemApi {
    static BuildSystemApi create(){
        return ApiFactory.create("Vendor", BuildSystemApi.class);
    }
    String getOsBrand();
    String getOsBrandHarmony();
}
