package com.hihonor.android.os;

import android.app.ActivityThread;
import android.app.Application;
import android.os.VibrationEffect;
import android.os.Vibrator;

/*
 * Stand-in for the system extension com.hihonor.android.os.VibratorEx of the maker's phones, which plain Android lacks.
 * Only the members the app calls: each does the plain Android work, or answers as a phone
 * without the feature does.
 */
public class VibratorEx {
    private final Vibrator vibrator;

    public VibratorEx() {
        Application app = ActivityThread.currentApplication();
        vibrator = app == null ? null : app.getSystemService(Vibrator.class);
    }

    /**
     * Plain Android has no named haptic effects; each effect is played as a short tick where the
     * device can vibrate.
     */
    public boolean isSupportHwVibrator(String effect) {
        return false;
    }

    public void setHwVibrator(String effect) {
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK));
        }
    }

    public void setHwVibratorRepeat(String effect, int repeat) {
        if (vibrator != null && vibrator.hasVibrator()) {
            long[] timings = new long[Math.max(1, repeat) * 2];
            for (int i = 0; i < timings.length; i++) {
                timings[i] = 30;
            }
            vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
        }
    }

    public void stopHwVibrator(String effect) {
        if (vibrator != null) {
            vibrator.cancel();
        }
    }
}
