/*
 * Supplies OS brand strings for BuildSystemApi: the device's brand from BuildEx, plus a fixed
 * literal that callers can compare it against.
 */
package com.huawei.meetime.vendor.emui.system;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.system.BuildSystemApi;
import com.huawei.system.BuildEx;

@Singleton
@ApiDefine(uri = BuildSystemApi.class)
public class BuildSystemEmui implements BuildSystemApi {
    @Override
    public String getOsBrand() {
        return BuildEx.getOsBrand();
    }

    @Override
    public String getOsBrandHarmony() {
        // This is a constant and is not read from the device.
        return "harmony";
    }
}
