/*
 * Returns fixed file-protection policy values without calling the platform: a protection-complete
 * flag of 0 and the label "S2".
 */
package com.huawei.meetime.vendor.hihonor.fileprotect;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.fileprotect.SfpPolicyManagerApi;

/**
 * Sfp Policy Manager Honor
 *
 */
@ApiDefine(uri = SfpPolicyManagerApi.class)
@Singleton
public class SfpPolicyManagerHonor implements SfpPolicyManagerApi {
    @Override
    public int getFlagFileProtectionComplete() {
        return 0;
    }

    @Override
    public String getLabelValueS2() {
        return "S2";
    }
}
