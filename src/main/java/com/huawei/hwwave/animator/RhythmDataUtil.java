package com.huawei.hwwave.animator;

import java.util.Arrays;

/**
 * Turns the beats found in a ringtone into points of an animation's run.
 */
public final class RhythmDataUtil {
    private static final float MILLIS_PER_SECOND = 1000f;

    private RhythmDataUtil() {
    }

    /**
     * @param beats the beat times, in seconds from the start of the ringtone
     * @param totalTime the length of the ringtone in milliseconds
     * @return the beats as sorted fractions (0 to 1) of the ringtone's length; beats outside it are
     *     dropped
     */
    public static float[] transferBeatData(float[] beats, long totalTime) {
        if (beats == null || totalTime <= 0) {
            return new float[0];
        }
        return toFractions(beats, totalTime);
    }

    private static float[] toFractions(float[] beats, long totalTime) {
        float[] fractions = new float[beats.length];
        int count = 0;
        for (float beat : beats) {
            float fraction = beat * MILLIS_PER_SECOND / totalTime;
            if (fraction > 0f && fraction < 1f) {
                fractions[count++] = fraction;
            }
        }
        float[] result = Arrays.copyOf(fractions, count);
        Arrays.sort(result);
        return result;
    }
}
