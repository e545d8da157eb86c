package com.huawei.caas.calladapter;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.huawei.caas.common.utils.HwLogUtil;

import java.io.IOException;

/**
 * BasePlayer
 */
public class BasePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * INVALID_RES_ID
     */
    public static final int INVALID_RES_ID = 0;
    private static final String TAG = BasePlayer.class.getSimpleName();
    private static final String RESOURCE_IDENTIFIER_DEFAULT_TYPE = "raw";
    protected MediaPlayer mMediaPlayer = null;
    private OnCompletionListener mToneCompletionListener = null;

    /**
     * Get res id
     *
     * @param context Context
     * @param resName String
     * @return int int
     */
    public int getResId(Context context, String resName) {
        // A null context gives INVALID_RES_ID (0) and not an exception; getIdentifier also returns
        // 0 when no resource matches.
        if (context == null) {
            return INVALID_RES_ID;
        }
        // The resource is looked up in the "raw" folder of the calling app's own package.
        return context.getResources().getIdentifier(resName, RESOURCE_IDENTIFIER_DEFAULT_TYPE,
            context.getPackageName());
    }

    /**
     * Get res id
     *
     * @param context Context
     * @param resName String
     * @param resType String
     * @return int int
     */
    public int getResId(Context context, String resName, String resType) {
        if (context == null) {
            return INVALID_RES_ID;
        }
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * Start tone; does nothing in this class
     *
     * @param context Context
     * @param resId int
     * @param toneCompletionListener OnCompletionListener
     * @throws IOException IOException
     */
    public void startTone(Context context, int resId, OnCompletionListener toneCompletionListener) throws IOException {
    }

    /**
     * Start tone
     *
     * @param context Context
     * @param resId int
     * @param toneCompletionListener OnCompletionListener
     * @param isLoop boolean
     * @throws IOException IOException
     */
    public void startTone(Context context, int resId, OnCompletionListener toneCompletionListener, boolean isLoop)
        throws IOException {
        if (context == null) {
            HwLogUtil.e(TAG, "context is null");
            return;
        }
        // Any previous player is released and its listener told it has finished before the new one
        // is built, so only one tone plays at a time.
        stopTone();
        HwLogUtil.i(TAG, "startTone resId, isLoop:" + isLoop);
        // The listener is stored before playback starts, so stopTone will call it once, whether
        // playback completes, fails or is stopped.
        mToneCompletionListener = toneCompletionListener;
        mMediaPlayer = new MediaPlayer();
        // Tones are routed to the voice call stream and not the music stream, so they play at
        // in-call volume.
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        AssetFileDescriptor afd = null;
        try {
            // If the resource is missing, the error is logged and the tone is stopped, which
            // releases the player and notifies the listener.
            afd = context.getResources().openRawResourceFd(resId);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        } catch (Resources.NotFoundException e) {
            HwLogUtil.e(TAG, "startTone: catch NotFoundException.");
            stopTone();
            return;
        } finally {
            // The descriptor is closed once the data source is set, whether or not setting it
            // succeeded.
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ex) {
                    HwLogUtil.e(TAG, "An Exception occurs when closing AssetFileDescriptor");
                }
            }
        }
        mMediaPlayer.prepare();
        // Looping is set after prepare; with looping on, onCompletion is not reached and the tone
        // runs until stopTone is called.
        mMediaPlayer.setLooping(isLoop);
        mMediaPlayer.start();
    }

    /**
     * Start tone
     *
     * @param uri String
     * @param toneCompletionListener OnCompletionListener
     * @param isLoop boolean
     * @throws IOException IOException
     */
    public void startTone(String uri, OnCompletionListener toneCompletionListener, boolean isLoop) throws IOException {
        if (uri == null) {
            HwLogUtil.e(TAG, "uri is null");
            return;
        }
        stopTone();
        HwLogUtil.i(TAG, "startTone uri, isLoop:" + isLoop);
        mToneCompletionListener = toneCompletionListener;
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // setDataSource and prepare may throw IOException to the caller; the new player is then
        // left in mMediaPlayer until the next stopTone.
        mMediaPlayer.setDataSource(uri);
        mMediaPlayer.prepare();
        mMediaPlayer.setLooping(isLoop);
        mMediaPlayer.start();
    }

    /**
     * On completion
     *
     * @param mp MediaPlayer
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        HwLogUtil.i(TAG, "onCompletion");
        stopTone();
    }

    /**
     * On error
     *
     * @param mp MediaPlayer
     * @param what int
     * @param extra int
     * @return boolean boolean
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        HwLogUtil.i(TAG, "onError");
        // Returning true marks the error as handled, so the player does not also call
        // onCompletion.
        stopTone();
        return true;
    }

    /**
     * Stop tone
     */
    public void stopTone() {
        HwLogUtil.i(TAG, "stopTone");
        // stop is called only while playing, and release is called on every non-null player, so
        // this is safe to call twice or with no tone active.
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // The field is cleared before the callback runs, so each listener is notified at most once.
        if (mToneCompletionListener != null) {
            OnCompletionListener listener = mToneCompletionListener;
            mToneCompletionListener = null;
            listener.onCompletion();
        }
    }

    /**
     * OnCompletionListener
     *
     */
    public interface OnCompletionListener {
        /**
         * On completion
         *
         */
        void onCompletion();
    }
}
