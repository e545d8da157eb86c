/*
 * Its only method returns a fixed phonebook file id constant used for reading SIM phonebook data.
 * There is no lookup, no state and no failure path.
 */
package com.huawei.meetime.vendor.hihonor.telephony;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;
import com.huawei.meetime.vendor.api.telephony.IccConstantsApi;

/**
 * 荣耀的api适配类,用于读取卡的电话本数据
 */
@ApiDefine(uri = IccConstantsApi.class)
@Singleton
public class IccConstantsHonor implements IccConstantsApi {
    /**
     * 可用的手机号码簿
     */
    @Override
    public int getEfAdn() {
        return 28474;
    }
}
