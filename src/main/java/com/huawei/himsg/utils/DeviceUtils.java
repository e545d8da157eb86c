/*
 * Exposes device form-factor and screen flags. Each is read once from system properties or the
 * side-touch service when the class is loaded, and stays fixed afterwards. Unset string properties
 * read as empty, so flags such as notch and curved display are false then, while landscape support
 * defaults to true. The hall flag tests only bit 0 of its integer property: 3 gives true, 2 gives
 * false, and an unset value gives false.
 */
package com.huawei.himsg.utils;

import android.text.TextUtils;

import com.huawei.meetime.vendor.api.hardware.SideTouchManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

public class DeviceUtils {
    /**
     * This and IS_TABLET compare the same property case-insensitively, so at most one can be true,
     * and both are false when it is unset.
     */
    public static final boolean IS_MOBILE = "default".equalsIgnoreCase(
            SystemPropertiesApi.create().get("ro.build.characteristics", ""));

    public static final boolean IS_TABLET = "tablet".equalsIgnoreCase(
            SystemPropertiesApi.create().get("ro.build.characteristics", ""));

    /**
     * Curved side screen without volume keys
     */
    public static final boolean IS_CURVED_SIDE_WITHOUT_VOLUME =
            SideTouchManagerApi.create().isCurvedSideWithoutVolume();

    /**
     * Exist notch
     */
    public static final boolean IS_EXIST_NOTCH = !TextUtils.isEmpty(
            SystemPropertiesApi.create().get("ro.config.hw_notch_size", ""));

    /** Is this device a fold  */
    public static final boolean IS_HW_FOLD_DISP =
            !SystemPropertiesApi.create().get("ro.config.hw_fold_disp").isEmpty();

    /**
     * Supports landscape
     */
    public static final boolean IS_SUPPORT_LANDSCAPE =
            SystemPropertiesApi.create().getBoolean("ro.config.phoneland", true);

    /**
     * Supports a hall sensor
     */
    public static final boolean IS_SUPPORT_HALL =  (SystemPropertiesApi
            .create().getInt("ro.config.hw_hall_prop", 0) & 1) != 0;

    /**
     * Curved screen
     */
    public static final boolean IS_CURVED_SIDE_DISP  =
        !TextUtils.isEmpty(SystemPropertiesApi.create().get("ro.config.hw_curved_side_disp", ""));

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private DeviceUtils() {
    }
}
