/*
 * Reads a label value and a file protection flag from SfpPolicyManagerApi once, when the class
 * initializes, and keeps them as static constants.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.fileprotect.SfpPolicyManagerApi;

public class SfpPolicyManagerConstant {
    public static final SfpPolicyManagerApi SFP_POLICY_MANAGER_API = SfpPolicyManagerApi.create();

    public static final String LABEL_VALUE_S2 = SFP_POLICY_MANAGER_API.getLabelValueS2();

    public static final int FLAG_FILE_PROTECTION_COMPLETE = SFP_POLICY_MANAGER_API.getFlagFileProtectionComplete();
}
