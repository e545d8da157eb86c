/*
 * Drives vendor haptic effects identified by name strings through the implementation that
 * ApiFactory resolves under "Vendor". Callers can check whether a name is supported, then vibrate
 * once, set, repeat or stop that effect. The remaining getters return the vibrator class name and
 * a set of named effect types.
 */
package com.huawei.meetime.vendor.api.os;

import com.huawei.meetime.vendor.ApiFactory;

public interface VibratorApi {
    static VibratorApi create() {
        return ApiFactory.create("Vendor", VibratorApi.class);
    }

    boolean isSupportHwVibrator(String vibrateName);

    void vibrate(String vibrateName);

    void setHwVibrator(String vibrateName);

    void stopHwVibrator(String vibrateName);

    void setHwVibratorRepeat(String vibrateName, int num);

    String getHwVibratorClassName();

    String getHwVibratorTypeCameraFocus();

    String getHwVibratorTypeCameraGearSlip();

    String getHwVibratorTypeCameraModeSwitch();

    String getHwVibratorTypeCameraPortaritSwitch();

    String getHwVibratorTypeContactsLattersIndex();
}
