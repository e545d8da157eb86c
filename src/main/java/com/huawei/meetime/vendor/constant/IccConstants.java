/*
 * Creates one IccConstantsApi at class load and caches getEfAdn as a static int.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.telephony.IccConstantsApi;

public class IccConstants {
    public static final IccConstantsApi ICC_CONSTANTS_API = IccConstantsApi.create();
    public static final int EF_ADN = ICC_CONSTANTS_API.getEfAdn();
}
