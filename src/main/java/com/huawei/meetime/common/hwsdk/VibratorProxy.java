/*
 * Keeps one VibratorEx, created in the static initializer only if the device check passes when the
 * class is first loaded. setVibrator and stopVibrator forward non-empty type strings to that
 * instance. Both do nothing when the instance was never created or the type is empty.
 */
package com.huawei.meetime.common.hwsdk;

import android.text.TextUtils;

import com.huawei.android.os.VibratorEx;

/**
 * Vibrator HwSdk 代理类
 *
 */
public class VibratorProxy {
    private static final String TAG = "VibratorProxy";

    /**
     * Stays null on non-vendor devices, which turns both public methods into no-ops.
     */
    private static VibratorEx sVibratorInstance = null;

    private VibratorProxy() {
    }

    static {
        // Runs once, at class initialisation, so the device check result at that moment decides
        // for the rest of the process whether vibration calls do anything.
        if (SystemPropertiesProxy.isHwPhone()) {
            sVibratorInstance = new VibratorEx();
        }
    }

    /**
     * 设置震动模式
     *
     * @param vibratorType 震动类型
     */
    public static void setVibrator(String vibratorType) {
        // A null or empty type is ignored before the instance is touched.
        if (!TextUtils.isEmpty(vibratorType)) {
            if (null != sVibratorInstance) {
                sVibratorInstance.setHwVibrator(vibratorType);
            }
        }
    }

    /**
     * 停止震动
     *
     * @param vibratorType 震动类型
     */
    public static void stopVibrator(String vibratorType) {
        // Same guards as setVibrator: an empty type or a missing instance means no call is made.
        if (!TextUtils.isEmpty(vibratorType)) {
            if (null != sVibratorInstance) {
                sVibratorInstance.stopHwVibrator(vibratorType);
            }
        }
    }
}
