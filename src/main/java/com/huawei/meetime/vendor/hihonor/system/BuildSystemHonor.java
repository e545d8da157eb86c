/*
 * Implements BuildSystemApi with fixed answers: both brand getters return an empty string and
 * consult nothing on the device.
 */
package com.huawei.meetime.vendor.hihonor.system;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.system.BuildSystemApi;

@ApiDefine(uri = BuildSystemApi.class)
@Singleton
public class BuildSystemHonor implements BuildSystemApi {
    @Override
    public String getOsBrand() {
        return "";
    }

    @Override
    public String getOsBrandHarmony() {
        return "";
    }
}
