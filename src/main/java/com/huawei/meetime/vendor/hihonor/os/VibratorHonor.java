/*
 * Plays and stops vendor haptic effects through a VibratorEx that each adapter instance creates
 * for itself. Effects are named by strings: the getter methods return fixed effect names that
 * callers pass back in as vibratorType, and vibrate is another route to setHwVibrator. The
 * vibration methods other than vibrate check the VibratorEx field and log an error instead of
 * acting when it is null.
 */
package com.huawei.meetime.vendor.hihonor.os;

import android.util.Log;

import com.hihonor.android.os.VibratorEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.os.VibratorApi;

/**
 * Vibrator hihonor adapter
 *
 */
@ApiDefine(uri = VibratorApi.class)
public class VibratorHonor implements VibratorApi {

    private static final String TAG = "VibratorHonor";

    VibratorEx hwVibratorEx = new VibratorEx();

    @Override
    public boolean isSupportHwVibrator(String vibratorType) {
        if (hwVibratorEx != null) {
            return hwVibratorEx.isSupportHwVibrator(vibratorType);
        }

        Log.e(TAG, "need init Vibrator");
        return false;
    }

    @Override
    public void setHwVibrator(String vibratorType) {
        if (hwVibratorEx != null) {
            hwVibratorEx.setHwVibrator(vibratorType);
        } else {
            Log.e(TAG, "need init Vibrator");
        }
    }

    @Override
    public void vibrate(String type) {
        hwVibratorEx.setHwVibrator(type);
    }

    @Override
    public void stopHwVibrator(String vibratorType) {
        if (hwVibratorEx != null) {
            hwVibratorEx.stopHwVibrator(vibratorType);
        } else {
            Log.e(TAG, "need init Vibrator");
        }
    }

    @Override
    public void setHwVibratorRepeat(String vibratorType, int count) {
        if (hwVibratorEx != null) {
            // count is passed to the vendor unchanged; this adapter does not check its range.
            hwVibratorEx.setHwVibratorRepeat(vibratorType, count);
        } else {
            Log.e(TAG, "need init Vibrator");
        }
    }

    @Override
    public String getHwVibratorClassName() {
        // Matches the fully qualified name of the imported VibratorEx class.
        return "com.hihonor.android.os.VibratorEx";
    }

    @Override
    public String getHwVibratorTypeCameraFocus() {
        // Each effect getter returns a fixed string that callers pass as vibratorType to the
        // methods above.
        return "haptic.camera.focus";
    }

    @Override
    public String getHwVibratorTypeCameraGearSlip() {
        return "haptic.camera.gear_slip";
    }

    @Override
    public String getHwVibratorTypeCameraModeSwitch() {
        return "haptic.camera.mode_switch";
    }

    @Override
    public String getHwVibratorTypeCameraPortaritSwitch() {
        return "haptic.camera.portrait_switch";
    }

    @Override
    public String getHwVibratorTypeContactsLattersIndex() {
        return "haptic.contacts.letters_index";
    }
}
