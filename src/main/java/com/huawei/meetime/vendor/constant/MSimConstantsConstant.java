/*
 * Creates one MSimConstantsApi at class load and caches getSub1 as a static int.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.telephony.MSimConstantsApi;

public class MSimConstantsConstant {
    public static final MSimConstantsApi M_SIM_CONSTANTS_API = MSimConstantsApi.create();
    public static final int SUB1 = M_SIM_CONSTANTS_API.getSub1();
}
