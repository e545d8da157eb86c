/*
 * Plays one audio emoji at a time for the whole process. A lazily created singleton holds the
 * current emoji, a reused MediaPlayer and the listener told about audio focus changes. Callers
 * first pass an emoji to initEmoji, then call a play overload, which starts the emoji's audio file
 * if it has one and vibrates unless muted. Audio focus callbacks mute or restore the player and
 * relay the change to the listener. stop and release end playback, and release also drops the
 * emoji, so play fails until initEmoji runs again.
 */
package com.huawei.emoticons.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.LogUtils;
import com.huawei.meetime.platformapi.emoticons.model.AudioEmojiItemBean;
import com.huawei.meetime.vendor.api.os.VibratorApi;

import java.io.File;
import java.io.IOException;

/**
 * audio emoji player
 */
public class GeneralAudioEmojiPlayer implements AudioFocusManager.AudioFocusListener {
    private static final String TAG = "GeneralAudioEmojiPlayer";
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile GeneralAudioEmojiPlayer sAudioEmojiPlayer = null;
    /**
     * Guards instance creation and the player, emoji and listener fields; Java monitors are
     * reentrant, so locked methods may call stop.
     */
    private static final Object LOCK = new Object();
    private MediaPlayer mAudioPlayer;
    private boolean mIsMute = false;
    /**
     * Volatile so isPlaying can read it without LOCK; set true by play and cleared by stop,
     * completion or a player error.
     */
    private volatile boolean mIsPlaying = false;
    /**
     * Volume used instead of the stream volume whenever the phone call state is not idle.
     */
    private static final float IN_CALL_VOLUME_VALUE = 0.125f;
    private static final float VOLUME_OFF_VALUE = 0.0f;
    private static final int NO_REPEAT = -1;
    /**
     * Waveform timings in milliseconds: wait 50, vibrate 150, pause 300, vibrate 150; NO_REPEAT
     * plays it once.
     */
    private static final long[] VIBRATE_MODE = new long[]{50, 150, 300, 150};
    private AudioEmojiItemBean mAudioEmoji;
    /**
     * Receives focus gain and loss; replaced on each play call.
     */
    private OnAudioFocusListener mOnAudioFocusListener;

    /**
     * Play an audioEmoji
     *
     * @param context application context
     */
    public void play(Context context) {
        play(context, false, null);
    }

    /**
     * Stop playing the specific audioEmoji
     *
     * @param audioEmojiItemBean the audioEmoji to stop playing
     */
    public void stop(@NonNull AudioEmojiItemBean audioEmojiItemBean) {
        synchronized (LOCK) {
            // Identity comparison: only the same instance passed to initEmoji stops playback, so
            // an equal but separate bean does nothing.
            if (audioEmojiItemBean == mAudioEmoji) {
                stop();
            }
        }
    }

    /**
     * Play an audioEmoji
     *
     * @param context application context
     */
    public void play(Context context, OnAudioFocusListener onAudioFocusListener) {
        play(context, false, onAudioFocusListener);
    }

    /**
     * Play an audioEmoji
     *
     * @param context application context
     */
    public void play(Context context, boolean isMute) {
        play(context, isMute, null);
    }

    /**
     * Play an audioEmoji
     *
     * @param context application context
     * @param isMute whether audioEmoji is mute or not
     * @param onAudioFocusListener listener to monitor the audioFocusState
     */
    public void play(Context context, boolean isMute,
                     OnAudioFocusListener onAudioFocusListener) {
        synchronized (LOCK) {
            // Without a prior initEmoji, or after release, play only logs an error.
            if (mAudioEmoji == null || context == null) {
                LogUtils.error(TAG, "play failed");
                return;
            }
            // A previous, different listener is told it lost focus before it is replaced, so it
            // learns another caller has taken over the player.
            if (mOnAudioFocusListener != null && mOnAudioFocusListener != onAudioFocusListener) {
                mOnAudioFocusListener.onFocusLose();
            }
            mIsMute = isMute;
            mIsPlaying = true;
            mOnAudioFocusListener = onAudioFocusListener;
            String fileUrl = mAudioEmoji.getAudio();
            // An empty audio path skips the media but still runs the vibration below unless muted.
            if (!TextUtils.isEmpty(fileUrl)) {
                playAudioEmojiMedia(context, Uri.fromFile(new File(fileUrl)));
            }
            if (!isMute) {
                playAudioEmojiVibrator(context, mAudioEmoji.getVibrator());
            }
        }
    }

    /**
     * Stop playing audioEmoji
     */
    public void stop() {
        LogUtils.info(TAG, "stop: AudioEmoji play");
        synchronized (LOCK) {
            try {
                // Stop is called only while playing; an IllegalStateException from the player is
                // logged.
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    mAudioPlayer.stop();
                }
            } catch (IllegalStateException exception) {
                LogUtils.error(TAG, "stop: AudioEmoji play error");
            }
            // Focus is abandoned even when nothing was playing.
            AudioFocusManager.getInstance(null).abandonAudioFocus();
            if (mAudioEmoji != null) {
                // Cancels the vendor vibration effect named by the current emoji's vibrator type.
                VibratorApi.create().stopHwVibrator(mAudioEmoji.getVibrator());
            }
            mIsPlaying = false;
        }
    }


    private GeneralAudioEmojiPlayer() {
    }

    /**
     * Get an instance of the general audio emoji player
     *
     * @return instance of GeneralAudioEmojiPlayer
     */
    public static GeneralAudioEmojiPlayer getInstance() {
        // The outer check avoids taking the lock once the instance exists; the inner one stops two
        // threads from both creating it.
        if (sAudioEmojiPlayer == null) {
            synchronized (LOCK) {
                if (sAudioEmojiPlayer == null) {
                    sAudioEmojiPlayer = new GeneralAudioEmojiPlayer();
                }
            }
        }
        return sAudioEmojiPlayer;
    }

    /**
     * A new player starts idle; an existing one is stopped if needed and reset to idle so
     * setDataSource can be called again.
     */
    private void initMedia() {
        if (mAudioPlayer == null) {
            mAudioPlayer = new MediaPlayer();
        } else {
            if (mAudioPlayer.isPlaying()) {
                mAudioPlayer.stop();
            }
            mAudioPlayer.reset();
        }
    }

    private void playAudioEmojiMedia(@NonNull final Context context, @NonNull Uri uri) {
        try {
            // Registers this player so focus changes reach pauseAudioFocusChange and
            // playAudioFocusChange.
            AudioFocusManager.getInstance(context).setAudioFocusListener(this);

            initMedia();
            mAudioPlayer.setDataSource(context, uri);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            mAudioPlayer.setAudioAttributes(audioAttributes);

            // Volume starts at zero and stays there when muted. Example: not muted, music stream
            // index 7 and a ringing call give 0.125; with an idle call state the stream value 7
            // goes to setVolume.
            float volume = VOLUME_OFF_VALUE;
            if (!mIsMute) {
                TelephonyManager telephonyManager = context.getSystemService(TelephonyManager.class);
                AudioManager audioManager = context.getSystemService(AudioManager.class);
                volume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : volume;
                if (telephonyManager != null && telephonyManager.getCallState()
                        != TelephonyManager.CALL_STATE_IDLE) {
                    volume = IN_CALL_VOLUME_VALUE;
                }
            }
            mAudioPlayer.setVolume(volume, volume);

            // prepare must succeed before start; focus is requested between them, so a failed
            // prepare never requests focus.
            mAudioPlayer.prepare();
            AudioFocusManager.setAudioFocus(context);
            mAudioPlayer.start();
            // Listeners are attached after start; both completion and error clear the playing flag
            // and release focus.
            mAudioPlayer.setOnCompletionListener(mp -> {
                mIsPlaying = false;
                AudioFocusManager.releaseAudioFocus(context);
            });
            mAudioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mIsPlaying = false;
                    AudioFocusManager.releaseAudioFocus(context);
                    // Returning false lets MediaPlayer call the completion listener as well.
                    return false;
                }
            });
        } catch (IllegalStateException | IOException exception) {
            // On failure the player is stopped if possible, released and set to null, so the next
            // initMedia builds a new one.
            LogUtils.error(TAG, "playAudioEmojiMedia: mediaplayer error");
            AudioFocusManager.releaseAudioFocus(context);
            try {
                mAudioPlayer.stop();
            } catch (IllegalStateException error) {
                LogUtils.error(TAG, "playAudioEmojiMedia: IllegalStateException");
            }
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    /**
     * Sets the phone vibration mode
     *
     * @param context activity context.
     * @param vibratorType vibration scenarios for creating animated images.
     */
    public static void playAudioEmojiVibrator(Context context, String vibratorType) {
        // A vibrator type the vendor API supports uses its own effect; otherwise the system
        // Vibrator plays VIBRATE_MODE, and a null context skips vibration.
        if (VibratorApi.create().isSupportHwVibrator(vibratorType)) {
            LogUtils.info(TAG, "playAudioEmojiVibrator: vibratorType = " + vibratorType);
            VibratorApi.create().setHwVibrator(vibratorType);
        } else if (context != null) {
            LogUtils.info(TAG, "playAudioEmoJiVibrator default.");
            Vibrator vibrator = context.getSystemService(Vibrator.class);
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createWaveform(VIBRATE_MODE, NO_REPEAT));
            }
        } else {
            LogUtils.warn(TAG, "context is null");
        }
    }

    /**
     * Initialize an AudioEmoji
     *
     * @param audioEmojiItemBean AudioEmoji to play
     * @return this AudioEmoji player
     */
    public GeneralAudioEmojiPlayer initEmoji(@NonNull AudioEmojiItemBean audioEmojiItemBean) {
        synchronized (LOCK) {
            // Only stores the emoji; nothing plays until a play method is called, and returning
            // this allows initEmoji(bean).play(context).
            mAudioEmoji = audioEmojiItemBean;
            return this;
        }
    }

    /**
     * to monitor whether audioEmoji is playing.
     *
     * @return whether audioEmoji is playing.
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }

    @Override
    public void pauseAudioFocusChange() {
        // On focus loss the player is muted rather than stopped, so playback continues silently.
        switchAudioPlayOff();
        if (mOnAudioFocusListener != null) {
            mOnAudioFocusListener.onFocusLose();
        }
    }

    @Override
    public void playAudioFocusChange() {
        // On focus gain, the mute flag from the last play call decides whether the volume is
        // restored or kept off.
        switchAudioPlay(mIsMute);
        if (mOnAudioFocusListener != null) {
            mOnAudioFocusListener.onFocusObtain();
        }
    }

    /**
     * release the AudioEmoji Player
     */
    public void release() {
        synchronized (LOCK) {
            // The emoji is cleared after stop, so stop can cancel the device vibrator effect here.
            if (mAudioPlayer != null) {
                // Stop runs before the player is released, since a released MediaPlayer can no
                // longer be stopped.
                stop();
                mAudioPlayer.release();
                LogUtils.info(TAG, "release");
                mAudioPlayer = null;
                mOnAudioFocusListener = null;
            }
            // Cleared even when no player existed, so a later play fails until initEmoji is
            // called.
            mAudioEmoji = null;
        }
    }

    /**
     * mute or not
     *
     * @param on mute or not
     */
    public void switchAudioPlay(boolean on) {
        // True means mute, so switchAudioPlay(true) turns the sound off.
        if (on) {
            switchAudioPlayOff();
        } else {
            switchAudioPlayOn();
        }
    }

    /**
     * Mute audioEmoji player
     */
    public void switchAudioPlayOff() {
        synchronized (LOCK) {
            if (mAudioPlayer != null) {
                mAudioPlayer.setVolume(VOLUME_OFF_VALUE, VOLUME_OFF_VALUE);
            }
        }
    }

    /**
     * Un-mute audioEmoji player
     */
    public void switchAudioPlayOn() {
        synchronized (LOCK) {
            if (mAudioPlayer != null) {
                final float VOLUME_MAX_VALUE = 1.0f;
                // Uses the application context from AppHolder, not the context passed to play.
                AudioManager audioManager = AppHolder.getInstance().getContext().getSystemService(AudioManager.class);
                int streamMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Writes back the unchanged music stream index with FLAG_PLAY_SOUND.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamMusicVolume,
                        AudioManager.FLAG_PLAY_SOUND);
                mAudioPlayer.setVolume(VOLUME_MAX_VALUE, VOLUME_MAX_VALUE);
                try {
                    // start is repeated only while already playing; an IllegalStateException is
                    // logged and ignored.
                    if (mAudioPlayer.isPlaying()) {
                        mAudioPlayer.start();
                    }
                } catch (IllegalStateException e) {
                    LogUtils.error(TAG, "switchAudioPlayOn: error");
                }
                // The final player volume is the music stream index, replacing the 1.0 set above.
                mAudioPlayer.setVolume(streamMusicVolume, streamMusicVolume);
            }
        }
    }

    /**
     * interface of audio focus listener
     */
    public interface OnAudioFocusListener {
        /**
         * obtain audio focus
         */
        void onFocusObtain();

        /**
         * lose audio focus
         */
        void onFocusLose();
    }
}
