/*
 * Holds device flags read once from system properties at class load: curved side display is set
 * when its property is non-empty, and region unset when the region property is empty.
 */
package com.huawei.caasservice.hiutils;

import android.text.TextUtils;

import com.huawei.caas.common.utils.CompatibleUtil;

/**
 * DeviceFeatureFlags
 *
 */
public class DeviceFeatureFlags {
    public static final boolean CURVED_SIDE_DISPLAY = !TextUtils.isEmpty(
            CompatibleUtil.getSystemProperty("ro.config.hw_curved_side_disp", ""));

    public static final boolean IS_LOCALE_REGION_UNSET =
            "".equalsIgnoreCase(CompatibleUtil.getSystemProperty("ro.product.locale.region", ""));

    public static int cachedValue = -1;
}
