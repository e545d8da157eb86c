package com.huawei.hiassistant.platform.base.grs;

import com.huawei.hiassistant.platform.base.util.KitLog;

import java.util.Arrays;
import java.util.List;

/**
 * Maps any device category onto one of the categories accepted by GRS, so route keys are always
 * built from a known value.
 */
class DeviceMappingStrategy {
    private static final String DEFAULT_DEVICE_CATEGORY = "phone";

    private static final List<String> GRS_SUPPORT_DEVICE_LIST = Arrays.asList("hd", "intelligentWatch",
            DEFAULT_DEVICE_CATEGORY, "phoneRealMachine", "hdRealMachine");

    private static final String TAG = "DeviceMappingStrategy";

    public static String convert(String oriDeviceCategory) {
        return convert(oriDeviceCategory, DEFAULT_DEVICE_CATEGORY);
    }

    /**
     * Convert orignal device category to grs supported category.
     *
     * @param oriDeviceCategory      The original device category.
     * @param defaultDeviceCategory  If is not supported by GRS,
     *                               this value will be given to replace it.
     * @return Returns the device category supported by GRS while do the replace operation.
     */
    public static String convert(String oriDeviceCategory, String defaultDeviceCategory) {
        if (GRS_SUPPORT_DEVICE_LIST.contains(oriDeviceCategory)) {
            return oriDeviceCategory;
        }
        // Reached only when the original category is not in the supported list, including when it
        // is null.
        KitLog.info(TAG, "oriDeviceCategory: " + oriDeviceCategory
                + ", defaultDeviceCategory: " + defaultDeviceCategory);
        // The warning text reads as if the default were unsupported, but this branch runs when the
        // default is supported and is returned.
        if (GRS_SUPPORT_DEVICE_LIST.contains(defaultDeviceCategory)) {
            KitLog.warn(TAG, "defaultDeviceCategory not support.");
            return defaultDeviceCategory;
        }
        // Falls back to "phone" when neither the original nor the given default is supported.
        return DEFAULT_DEVICE_CATEGORY;
    }
}
