/*
 * Plays named haptic effects through a VibratorEx instance that each object creates when it is
 * constructed, exposed as VibratorApi. The getters return fixed effect-name strings that callers
 * pass to isSupportHwVibrator, setHwVibrator, setHwVibratorRepeat or stopHwVibrator. The guarded
 * methods log an error and do nothing, or return false, when the field is null.
 */
package com.huawei.meetime.vendor.emui.os;

import android.util.Log;

import com.huawei.android.os.VibratorEx;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.vendor.api.os.VibratorApi;

/**
 * This class has no Singleton annotation, unlike the others, so each instance keeps its own
 * VibratorEx.
 */
@ApiDefine(uri = VibratorApi.class)
public class VibratorEmui implements VibratorApi{
    private static final String TAG = "Vibrator";
    /**
     * This is created eagerly and is not final. It is package-visible, so code in the same package
     * could replace or clear it, which is what the null checks guard against.
     */
    VibratorEx hwVibratorEx = new VibratorEx();

    @Override
    public String getHwVibratorClassName() {
        // This returns the extension class's name string, not a vibrator object.
        return VibratorEx.class.getName();
    }

    @Override
    public String getHwVibratorTypeCameraFocus() {
        // Each of these effect names is a fixed string that callers hand to the methods below.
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

    @Override
    public boolean isSupportHwVibrator(String effect) {
        // When the field is null, the effect is reported as unsupported after the error is logged,
        // so callers get false instead of an exception.
        if (null != hwVibratorEx) {
            return hwVibratorEx.isSupportHwVibrator(effect);
        } else {
            Log.e(TAG, "need init Vibrator");
            return false;
        }
    }

    @Override
    public void setHwVibrator(String effect) {
        if (null != hwVibratorEx) {
            hwVibratorEx.setHwVibrator(effect);
        } else {
            Log.e(TAG, "need init Vibrator");
        }
    }

    @Override
    public void setHwVibratorRepeat(String effect, int repeat) {
        if (null != hwVibratorEx) {
            hwVibratorEx.setHwVibratorRepeat(effect, repeat);
        } else {
            Log.e(TAG, "need init Vibrator");
        }
    }

    @Override
    public void stopHwVibrator(String effect) {
        if (null != hwVibratorEx) {
            hwVibratorEx.stopHwVibrator(effect);
        } else {
            Log.e(TAG, "need init Vibrator");
        }
    }

    @Override
    public void vibrate(String effect) {
        // This plays the effect once through the same call as setHwVibrator, without the null
        // guard and logging branch.
        hwVibratorEx.setHwVibrator(effect);
    }
}
