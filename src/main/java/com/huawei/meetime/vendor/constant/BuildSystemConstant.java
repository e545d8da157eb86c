/*
 * Creates one BuildSystemApi at class load and caches its getOsBrandHarmony string for the
 * process.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.system.BuildSystemApi;

public class BuildSystemConstant {
    public static final BuildSystemApi BUILD_API = BuildSystemApi.create();
    public static final String OS_BRAND_HARMONY = BUILD_API.getOsBrandHarmony();
}
