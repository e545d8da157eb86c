/*
 * Plays a readable video file, muted and looping, into the GL surface held by
 * EglProjectionManager, so its frames can be captured like a camera feed. All work runs on the
 * looper of EglHandler's shared handler thread. The constructor queues EGL initialization,
 * startCapture queues capture setup and playback, and stopCapture queues player teardown followed
 * by EGL release. Because every message is handled on that one thread, the player and manager
 * fields are changed in queue order. A start after a stop re-creates the EGL state, since the stop
 * clears the manager reference.
 */
package com.huawei.mediacapture.capture;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.opengl.EglHandler;
import com.huawei.mediacapture.opengl.EglProjectionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * This class is used to capture video from a video file.
 */
public class MediaPlayerCapture {
    private static final String TAG = "MediaPlayerCapture";

    /**
     * Created on each start and released on stop or before being replaced; null while idle or
     * after a failed setup.
     */
    private MediaPlayer mMediaPlayer;
    private Handler mHandler;
    private File mVideoFilePath;
    /**
     * Null until EGL init runs on the handler thread, and null again after a stop.
     */
    private EglProjectionManager mEglProjectionManager;

    private static final int MSG_EGL_INIT = 1;
    private static final int MSG_EGL_UNINIT = 2;
    private static final int MSG_START_CAPTURE = 3;
    private static final int MSG_STOP_CAPTURE = 4;

    /**
     * Preset size passed to the EGL capture setup before the player reports the file's real
     * dimensions.
     */
    private static final int VIDEO_WIDTH = 1920;
    private static final int VIDEO_HEIGHT = 1080;

    public MediaPlayerCapture(String file) throws FileNotFoundException {

        mVideoFilePath = new File(file);

        // Checked up front, so a missing or unreadable path fails in the constructor instead of
        // later on the handler thread.
        if (!mVideoFilePath.exists() || !mVideoFilePath.canRead()) {
            throw new FileNotFoundException();
        }

        startHandlerThread();
        // The handler must exist before the first message is sent, which is why startHandlerThread
        // runs first.
        sendHandlerMsg(MSG_EGL_INIT);
    }


    /**
     * Initialize EGL.
     */
    private void eglInit() {
        Log.i(TAG, "Enter eglInit");
        mEglProjectionManager = EglProjectionManager.getInstance();
        mEglProjectionManager.eglInit();
    }

    /**
     * Uninitialize EGL.
     */
    private void eglUnInit() {
        Log.i(TAG, "eglUnInit");
        if (mEglProjectionManager != null) {
            mEglProjectionManager.eglProjectionUninit();
        }
    }

    /**
     * Replace any pending message of this type and send it.
     */
    private void sendHandlerMsg(int msgType) {
        // Dropping a queued message of the same type collapses repeated calls. For example, two
        // quick startCapture calls made before the thread runs produce one START message, while
        // messages of other types keep their order.
        if (mHandler.hasMessages(msgType)) {
            mHandler.removeMessages(msgType);
        }
        mHandler.sendEmptyMessage(msgType);
    }

    /**
     * Start event handler thread.
     */
    private void startHandlerThread() {
        mHandler = new Handler(EglHandler.getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EGL_INIT:
                        eglInit();
                        break;
                    case MSG_EGL_UNINIT:
                        eglUnInit();
                        break;
                    case MSG_START_CAPTURE:
                        // A stop leaves the manager null, so a later start runs EGL init again
                        // before capture setup.
                        if (mEglProjectionManager == null) {
                            eglInit();
                        }
                        startPlayingCapture();
                        break;
                    case MSG_STOP_CAPTURE:
                        stopPlaying();
                        // Run right after the player is stopped, so the EGL surface is torn down only
                        // once nothing renders into it and before any later START.
                        eglUnInit();
                        mEglProjectionManager = null;
                        break;
                    default:
                        Log.e(TAG, "not implement");
                    }
            }
        };
    }

    /**
     * Create the media player and play the video file onto the GL surface.
     */
    private void startPlaying() {
        if (mVideoFilePath == null) {
            return;
        }

        // Releases any earlier player so that only one instance is bound to the GL surface.
        if (mMediaPlayer != null) {
            Log.e(TAG, "MediaPlayer release.");
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

        mMediaPlayer = new MediaPlayer();

        try {
            mMediaPlayer.setDataSource(mVideoFilePath.toString());
            mMediaPlayer.prepare();
            // Volume 0 on both channels mutes playback, and looping restarts the file at its end
            // instead of stopping.
            mMediaPlayer.setVolume(0, 0);
            //循环播放
            mMediaPlayer.setLooping(true);
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException.");
            // The half-built player is released and the field reset, so a later stopPlaying skips
            // it.
            mMediaPlayer.release();
            mMediaPlayer = null;
            return;
        } catch (IOException e) {
            Log.e(TAG, "IOException.");
            mMediaPlayer.release();
            mMediaPlayer = null;
            return;
        }

        mMediaPlayer.setScreenOnWhilePlaying(true);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.i(TAG, "mMediaPlayer onCompletion.");
            }
        });
        // Decoded frames go to the manager's GL surface, so EGL capture init must have run first,
        // as it does in startPlayingCapture.
        mMediaPlayer.setSurface(mEglProjectionManager.getGlSurface());
        mMediaPlayer.setOnPreparedListener(new PrepareListener(0));
    }

    /**
     * Start playing the video.
     */
    private void startPlayingCapture() {
        try {
            mEglProjectionManager.setWidth(VIDEO_WIDTH);
            mEglProjectionManager.setHeight(VIDEO_HEIGHT);
            // If capture init throws, the exception is only logged and startPlaying is skipped, so
            // no player is created.
            mEglProjectionManager.eglCaptureInit();
            startPlaying();
        } catch (MediaCaptureException e) {
            Log.i(TAG, "startPlayingCapture Exception");
        }
    }

    /**
     * stop playing the video
     */
    private void stopPlaying() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Start capture.
     */
    public void startCapture() {
        sendHandlerMsg(MSG_START_CAPTURE);
    }

    /**
     * Stop capture.
     */
    public void stopCapture() {
        sendHandlerMsg(MSG_STOP_CAPTURE);
    }

    /**
     * mPosition is the start offset in milliseconds passed to seekTo; startPlaying passes 0, which
     * means playback starts from the beginning.
     */
    public final class PrepareListener implements MediaPlayer.OnPreparedListener {
        private int mPosition;

        public PrepareListener(int position) {
            mPosition = position;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // When this listener is invoked, it replaces the preset 1920x1080 with the file's own
            // video dimensions before playback starts.
            mEglProjectionManager.setWidth(mMediaPlayer.getVideoWidth());
            mEglProjectionManager.setHeight(mMediaPlayer.getVideoHeight());

            if (mPosition > 0) {
                mMediaPlayer.seekTo(mPosition);
            }

            Log.d(TAG, "mediaPlayer start.");
            mMediaPlayer.start();

        }
    }
}
