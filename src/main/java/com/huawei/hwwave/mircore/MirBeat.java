package com.huawei.hwwave.mircore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Beat tracker of the music information retrieval core: finds the beats (energy onsets) in
 * segments of mono audio. An instance is addressed by its handle; it works at its own sample rate
 * (input is resampled to it) and keeps at least the beat interval (ms) between two beats.
 */
public final class MirBeat {
    /** Analysis frame length in seconds. */
    private static final float FRAME_SECONDS = 0.032f;

    /** Frames of history that the onset threshold is measured against (about one second). */
    private static final int HISTORY_FRAMES = 32;

    /** An onset's energy must exceed the recent mean by this factor. */
    private static final float ONSET_FACTOR = 1.5f;

    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);

    private static final Map<Long, Tracker> TRACKERS = new ConcurrentHashMap<>();

    private MirBeat() {
    }

    /**
     * @return the handle of a new tracker
     */
    public static long createMirInstance() {
        long handle = NEXT_HANDLE.getAndIncrement();
        TRACKERS.put(handle, new Tracker());
        return handle;
    }

    /**
     * Sets a tracker up.
     *
     * @param handle the tracker
     * @param sampleRate the rate it analyses at
     * @param beatInterval the least time between two beats, in ms
     * @return false for an unknown handle or bad values
     */
    public static boolean isTrackSegmentBeatsInit(long handle, int sampleRate, int beatInterval) {
        Tracker tracker = TRACKERS.get(handle);
        if (tracker == null || sampleRate <= 0 || beatInterval <= 0) {
            return false;
        }
        tracker.sampleRate = sampleRate;
        tracker.minGapSeconds = beatInterval / 1000f;
        return true;
    }

    /**
     * Finds the beats of one segment.
     *
     * @param handle the tracker
     * @param data mono samples in [-1, 1]
     * @param sampleRate the samples' rate
     * @return the beat times in seconds from the segment's start
     */
    public static float[] trackSegmentBeats(long handle, float[] data, int sampleRate) {
        Tracker tracker = TRACKERS.get(handle);
        if (tracker == null || tracker.sampleRate <= 0 || data == null || sampleRate <= 0) {
            return new float[0];
        }
        float step = (float) sampleRate / tracker.sampleRate;
        int frameLength = Math.max(1, Math.round(FRAME_SECONDS * tracker.sampleRate));
        List<Float> beats = new ArrayList<>();
        float[] history = new float[HISTORY_FRAMES];
        int historyCount = 0;
        float lastBeat = -Float.MAX_VALUE;
        int frame = 0;
        for (float pos = 0; pos + frameLength * step <= data.length; pos += frameLength * step, frame++) {
            float energy = 0;
            for (int i = 0; i < frameLength; i++) {
                float sample = data[(int) (pos + i * step)];
                energy += sample * sample;
            }
            energy /= frameLength;
            float mean = 0;
            int count = Math.min(historyCount, HISTORY_FRAMES);
            for (int i = 0; i < count; i++) {
                mean += history[i];
            }
            mean = count == 0 ? 0 : mean / count;
            float time = frame * FRAME_SECONDS;
            if (count > 0 && energy > mean * ONSET_FACTOR && energy > 1e-6f && time - lastBeat >= tracker.minGapSeconds) {
                beats.add(time);
                lastBeat = time;
            }
            history[historyCount % HISTORY_FRAMES] = energy;
            historyCount++;
        }
        float[] result = new float[beats.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = beats.get(i);
        }
        return result;
    }

    /**
     * Frees a tracker.
     *
     * @param handle the tracker
     */
    public static void destroyMirInstance(long handle) {
        TRACKERS.remove(handle);
    }

    private static final class Tracker {
        private int sampleRate;

        private float minGapSeconds;
    }
}
