/*
 * Holds one process-wide audio focus request for media playback and forwards focus changes to a
 * single settable callback. initAudio fetches the AudioManager through AppHolder's context on
 * first use and builds the request once. That request asks for transient gain for music media and
 * carries a relay listener. Each initAudio call then requests focus with that same object, and
 * abandonAudioFocus releases it. The callback can be set or replaced at any time.
 */
package com.huawei.preview.video;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;

/**
 * audio focus manager
 *
 */
public class AudioFocusManager {
    private static final String TAG = AudioFocusManager.class.getSimpleName();
    /**
     * Created on the first getInstance call; the synchronized accessor keeps a single instance
     * across threads.
     */
    private static AudioFocusManager sInstance;
    private AudioManager mAudioManager;
    private AudioFocusRequest mAudioFocusRequest;
    private OnAudioFocusChangeListener listener;
    /**
     * Bound into the focus request, this relay reads listener on every change, so replacing the
     * callback later needs no rebuilt request; with no callback, changes are only logged.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
        LogUtils.info(TAG, "onAudioFocusChange: " + focusChange);

        if (listener != null) {
            listener.onFocusChange(focusChange);
        }
    };

    /**
     * get Instance
     *
     * @return AudioFocusManager
     */
    public static synchronized AudioFocusManager getInstance() {
        if (sInstance == null) {
            sInstance = new AudioFocusManager();
        }
        return sInstance;
    }

    /**
     * abandon Audio Focus
     */
    public void abandonAudioFocus() {
        LogUtils.info(TAG, "abandonAudioFocus: ");
        // Both fields are set only by initAudio, so before it has run this does nothing.
        if (mAudioFocusRequest != null && mAudioManager != null) {
            mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        }
    }

    /**
     * init Audio
     */
    public void initAudio() {
        LogUtils.info(TAG, "initAudio: ");
        if (mAudioManager == null) {
            mAudioManager = AppHolder.getInstance().getContext().getSystemService(AudioManager.class);
        }

        // Built once and reused, so every request and abandon works on the same object.
        if (mAudioFocusRequest == null) {

            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

            // Transient gain asks for temporary focus rather than permanent ownership.
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(audioAttributes)
                .setOnAudioFocusChangeListener(focusChangeListener)
                .build();
        }

        // If getSystemService returned null no focus is requested, and the grant result is not
        // read.
        if (mAudioManager != null) {
            mAudioManager.requestAudioFocus(mAudioFocusRequest);
        }
    }

    /**
     * set On Audio Focus Change Listener
     *
     * @param onAudioFocusChangeListener listener notified of focus changes
     */
    public void setOnAudioFocusChangeListener(OnAudioFocusChangeListener onAudioFocusChangeListener) {
        // Replaces any earlier callback; null stops forwarding.
        this.listener = onAudioFocusChangeListener;
    }

    /**
     * interface OnAudioFocusChangeListener
     */
    public interface OnAudioFocusChangeListener {
        /**
         * Receives the raw AudioManager focus-change code, such as AUDIOFOCUS_LOSS.
         */
        void onFocusChange(int focusState);
    }
}
