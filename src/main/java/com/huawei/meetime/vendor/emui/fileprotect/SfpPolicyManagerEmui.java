/*
 * Supplies fixed values for the file-protection API, a protection-complete flag of 0 and the label
 * "S2", without calling the platform.
 */
package com.huawei.meetime.vendor.emui.fileprotect;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.fileprotect.SfpPolicyManagerApi;

@ApiDefine(uri = SfpPolicyManagerApi.class)
@Singleton
public class SfpPolicyManagerEmui implements SfpPolicyManagerApi {
    @Override
    public int getFlagFileProtectionComplete() {
        return 0;
    }

    @Override
    public String getLabelValueS2() {
        return "S2";
    }
}
