/*
 * Gives a short vibration: it cancels any running vibration, then plays a two-step waveform
 * without repeating.
 */
package com.huawei.redpacket.taker;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * 红包震动
 *
 */
class TakerVibrate {
    /**
     * Entries pair by index: 100 ms at amplitude 1, then 300 ms at amplitude 250. A repeat of -1
     * plays the pattern once.
     */
    private static final long[] VIBRATOR_TIME = {100L, 300L};
    private static final int[] VIBRATOR_TIME_AMP = {1, 250};
    private static final int VIBRATOR_REPEAT = -1;

    private TakerVibrate() {
    }

    public static void vibrate(Context context, int id) {
        if (context == null) {
            return;
        }
        Object vibrator = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !(vibrator instanceof Vibrator)) {
            return;
        }

        Vibrator vibrator1 = (Vibrator) vibrator;
        vibrator1.cancel();
        vibrator1.vibrate(VibrationEffect.createWaveform(VIBRATOR_TIME, VIBRATOR_TIME_AMP, VIBRATOR_REPEAT));
    }
}
