package com.huawei.hwwave.animator;

import android.animation.TimeInterpolator;

import java.util.Arrays;

/**
 * Makes an animation keep time with a ringtone: the animation runs once through between two beats,
 * so it starts again on every beat. Beats are fractions (0 to 1) of the animation's run; without
 * beats the animation runs straight through.
 */
public class RhythmInterpolator implements TimeInterpolator {
    private final float[] mBeats;

    public RhythmInterpolator(float[] beats) {
        float[] sorted = beats == null ? new float[0] : Arrays.copyOf(beats, beats.length);
        Arrays.sort(sorted);
        mBeats = sorted;
    }

    @Override
    public float getInterpolation(float input) {
        float start = 0f;
        float end = 1f;
        for (float beat : mBeats) {
            if (beat <= input) {
                start = beat;
            } else {
                end = beat;
                break;
            }
        }
        float length = end - start;
        return length <= 0f ? 1f : (input - start) / length;
    }
}
