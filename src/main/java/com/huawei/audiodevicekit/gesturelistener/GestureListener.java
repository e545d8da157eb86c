/*
 * Turns media-button key presses that reach an active MediaSession into DOUBLE_CLICK gesture
 * events, and reports setup progress as integer codes to an IActionCallback.
 * registerGestureListener must run first: it creates and activates the session, installs the key
 * handler and reports 2. prepare then requests transient audio focus, calls the subclass's
 * playSomeMedia and reports 1. Later focus changes report 3 on gain or 0 on permanent loss.
 * release deactivates and frees the session and gives up focus.
 */
package com.huawei.audiodevicekit.gesturelistener;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.view.KeyEvent;

/**
 * A util to listen to earbuds key event
 */
public abstract class GestureListener {
    /**
     * Codes passed to IActionCallback.onResult: 0 on permanent focus loss, 1 at the end of
     * prepare, 2 at the end of registration, 3 on focus gain.
     */
    private static final int ACTION_FAILED = 0;
    private static final int ACTION_SUCCESSFUL = 1;
    private static final int ACTION_IDLE = 2;
    private static final int ACTION_PENDING = 3;

    private final Context mContext;
    private final AudioManager mAudioManager;
    /**
     * One listener instance is kept so the same object goes to requestAudioFocus and to both
     * abandonAudioFocus calls, which match the request by listener.
     */
    private final AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener;
    private MediaSession mMediaSession;
    private IActionCallback mActionCallback;

    /**
     * Gesture Listener
     *
     * @param context Context
     */
    public GestureListener(Context context) {
        mContext = context;
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // On permanent loss the callback gets ACTION_FAILED and focus is dropped, so
                    // only a later prepare call asks for it again.
                    case AudioManager.AUDIOFOCUS_LOSS: {
                        if (mActionCallback != null) {
                            mActionCallback.onResult(ACTION_FAILED);
                        }
                        mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                        break;
                    }
                    case AudioManager.AUDIOFOCUS_GAIN: {
                        if (mActionCallback != null) {
                            mActionCallback.onResult(ACTION_PENDING);
                        }
                        break;
                    }
                    // Transient loss and ducking changes fall here and report nothing.
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Listen to earbud key event
     *
     * @param actionCallback ActionCallback
     * @param gestureListener GestureListener
     */
    public void registerGestureListener(IActionCallback actionCallback, IGestureListener gestureListener) {
        mActionCallback = actionCallback;
        mMediaSession = new MediaSession(this.mContext, mContext.getPackageName());

        mMediaSession.setActive(true);
        mMediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mMediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                KeyEvent key = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // An intent without a key event is consumed by returning true and never reaches
                // the gesture listener or the default handling.
                if (key == null) {
                    return true;
                }
                int keyCode = key.getKeyCode();
                int keyAction = key.getAction();
                // Only the down edge of PLAY or PAUSE fires the listener, so one press reports
                // DOUBLE_CLICK once.
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                        gestureListener.onGestureEvent(GestureEvent.DOUBLE_CLICK);
                    }
                }
                // The gesture callback does not consume the event; it still goes to the default
                // session handling, whose result is returned.
                return super.onMediaButtonEvent(mediaButtonIntent);
            }
        });
        if (mActionCallback != null) {
            mActionCallback.onResult(ACTION_IDLE);
        }
    }

    /**
     * Play some media to construct correct initial state for current MediaSession
     */
    public abstract void playSomeMedia();

    /**
     * Prepare to start listening to earbuds key event
     *
     * @return boolean
     */
    public boolean prepare() {
        // Returns false with no focus request, playback or callback before registerGestureListener
        // has run, or after release has cleared the session.
        if (mMediaSession == null) {
            return false;
        }
        if (mAudioManager != null) {
            // The grant result is not checked; focus changes arrive later through the listener
            // above.
            mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        playSomeMedia();
        if (mActionCallback != null) {
            // ACTION_SUCCESSFUL is reported once playSomeMedia returns, whatever the focus request
            // produced.
            mActionCallback.onResult(ACTION_SUCCESSFUL);
        }
        return true;
    }

    /**
     * Release resource
     */
    public void release() {
        if (mMediaSession != null) {
            mMediaSession.setActive(false);
            mMediaSession.release();
            // Clearing the field makes prepare return false until registerGestureListener creates
            // a new session.
            mMediaSession = null;
        }
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    /**
     * GestureEvent
     */
    public enum GestureEvent {
        /**
         * double clicked
         */
        DOUBLE_CLICK() {
            @Override
            public String toString() {
                return "Double clicked";
            }
        }
    }
}
