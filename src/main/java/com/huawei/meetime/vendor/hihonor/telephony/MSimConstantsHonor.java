/*
 * Returns the constant subscription index that stands for the first SIM slot. No lookup or state
 * is involved.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.MSimConstantsApi;

@ApiDefine(uri = MSimConstantsApi.class)
@Singleton
public class MSimConstantsHonor implements MSimConstantsApi {
    /**
     * Honor的双卡操作sub_id=0对应sim卡槽1
     *
     * @return int
     */
    @Override
    public int getSub1() {
        return 0;
    }
}
