package com.huawei.contacts.dialpadfeature.dialpad;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

import com.huawei.base.utils.AppHolder;
import com.huawei.contacts.dialpadfeature.dialpad.util.HapticFeedback;
import com.huawei.contacts.standardlib.log.Log;

/**
 * Plays the dialpad keys' DTMF tones and vibrations. A key index is 0-8 for keys 1-9, then 9
 * star, 10 zero and 11 pound. Tones follow the user's "dial pad tones" setting, read again on
 * {@link #refreshToneType()}.
 */
public class DialpadTouchTonePlayer {
    private static final String TAG = "DialpadTouchTonePlayer";

    private static final int TONE_LENGTH_MS = 150;

    private static final int TONE_RELATIVE_VOLUME = 80;

    private static final long VIBRATE_LENGTH_MS = 20L;

    private static final int[] KEY_TONES = {
        ToneGenerator.TONE_DTMF_1, ToneGenerator.TONE_DTMF_2, ToneGenerator.TONE_DTMF_3,
        ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_5, ToneGenerator.TONE_DTMF_6,
        ToneGenerator.TONE_DTMF_7, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9,
        ToneGenerator.TONE_DTMF_S, ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_P
    };

    private final Object mToneLock = new Object();

    private ToneGenerator mToneGenerator;

    private boolean mIsToneEnabled;

    public DialpadTouchTonePlayer() {
        refreshToneType();
    }

    /** Reads the user's dial pad tones setting again. */
    public void refreshToneType() {
        Context context = AppHolder.getInstance().getContext();
        mIsToneEnabled = context != null && Settings.System.getInt(context.getContentResolver(),
                Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1;
    }

    /**
     * Plays the key's tone (when isPlayTone and tones are on): a short one, or one that lasts until
     * {@link #stop()} when isContinuous; the key also vibrates when the haptic feedback is on.
     */
    public void playback(int keyIdx, boolean isPlayTone, boolean isContinuous, HapticFeedback haptic) {
        if (keyIdx < 0 || keyIdx >= KEY_TONES.length) {
            return;
        }
        if (haptic != null && haptic.isEnabled()) {
            vibrate(VibrationEffect.createOneShot(VIBRATE_LENGTH_MS, VibrationEffect.DEFAULT_AMPLITUDE));
        }
        if (!isPlayTone || !mIsToneEnabled || isSilent()) {
            return;
        }
        synchronized (mToneLock) {
            if (mToneGenerator == null) {
                try {
                    mToneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, TONE_RELATIVE_VOLUME);
                } catch (RuntimeException e) {
                    Log.warn(TAG, "no tone generator: " + e.getMessage());
                    return;
                }
            }
            mToneGenerator.startTone(KEY_TONES[keyIdx], isContinuous ? -1 : TONE_LENGTH_MS);
        }
    }

    /** Stops a tone that is playing. */
    public void stop() {
        synchronized (mToneLock) {
            if (mToneGenerator != null) {
                mToneGenerator.stopTone();
            }
        }
    }

    /** Vibrates with the given predefined effect (a VibrationEffect.EFFECT_ value) when haptics are on. */
    public void playVibrate(HapticFeedback haptic, int effect) {
        if (haptic != null && haptic.isEnabled()) {
            vibrate(VibrationEffect.createPredefined(effect));
        }
    }

    /**
     * Frees the tone generator (it is made again on the next tone); on destroy too.
     */
    public void release(boolean isDestroy) {
        synchronized (mToneLock) {
            if (mToneGenerator != null) {
                mToneGenerator.release();
                mToneGenerator = null;
            }
        }
    }

    private static boolean isSilent() {
        Context context = AppHolder.getInstance().getContext();
        AudioManager audioManager = context == null ? null : context.getSystemService(AudioManager.class);
        if (audioManager == null) {
            return true;
        }
        int ringerMode = audioManager.getRingerMode();
        return ringerMode == AudioManager.RINGER_MODE_SILENT || ringerMode == AudioManager.RINGER_MODE_VIBRATE;
    }

    private static void vibrate(VibrationEffect effect) {
        Context context = AppHolder.getInstance().getContext();
        Vibrator vibrator = context == null ? null : context.getSystemService(Vibrator.class);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(effect);
        }
    }
}
