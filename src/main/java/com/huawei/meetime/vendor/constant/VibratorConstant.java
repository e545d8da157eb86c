/*
 * Supplies a vibrator class name and vibration type strings, most of them read once from
 * VibratorApi when the class initializes.
 */
package com.huawei.meetime.vendor.constant;

import com.huawei.meetime.vendor.api.os.VibratorApi;

public class VibratorConstant {
    public static final VibratorApi VIBRATOR_API = VibratorApi.create();
    public static final String HW_VIBRATOR_CLASS_NAME = VIBRATOR_API.getHwVibratorClassName();
    public static final String HW_VIBRATOR_TPYE_CAMERA_FOCUS = VIBRATOR_API.getHwVibratorTypeCameraFocus();
    public static final String HW_VIBRATOR_TPYE_CAMERA_PORTRAIT_SWITCH = VIBRATOR_API
            .getHwVibratorTypeCameraPortaritSwitch();
    public static final String HW_VIBRATOR_TPYE_CAMERA_MODE_SWITCH = VIBRATOR_API.getHwVibratorTypeCameraModeSwitch();
    public static final String HW_VIBRATOR_TPYE_CAMERA_GEAR_SLIP = VIBRATOR_API.getHwVibratorTypeCameraGearSlip();
    public static final String HW_VIBRATOR_TPYE_CONTACTS_LETTERS_INDEX = VIBRATOR_API
            .getHwVibratorTypeContactsLattersIndex();
    /**
     * Unlike the other type strings, this one is a literal in the code and does not come from
     * VIBRATOR_API, so it stays the same whatever the API returns.
     */
    public static final String HAPTIC_CONTACTS_LETTERS_INDEX = "haptic.slide.type6";
}
