/*
 * Plays a video file into a TextureView and manages the lifecycle of the MediaPlayer behind it.
 * show stores the path, the mute flag and a first-frame listener, then either plays at once or
 * waits for onSurfaceTextureAvailable, which wraps the SurfaceTexture in a Surface and calls play.
 * play builds a new player and prepares it asynchronously; onPrepared starts it, and
 * onVideoSizeChanged refits the view transform. The player and the Surface are shared state that
 * stopAndRelease, onSurfaceTextureDestroyed and disableShow clear, while reset leaves the player
 * idle and paints the texture black through a short-lived EGL context.
 */
package com.huawei.story.view.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;

import java.io.IOException;
import java.util.Optional;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Plays story videos on a TextureView.
 *
 */
public class StoryMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {
    /**
     * Callback for the end of playback.
     */
    public interface OnCompletionListener {
        /**
         * onCompletion.
         */
        void onCompletion();
    }

    /**
     * Callback for Prepared Video File.
     */
    public interface OnMediaPlayerPreparedListener {
        /**
         * onPrepared.
         */
        void onPrepared();
    }

    private static final String TAG = "StoryMediaPlayer";

    /**
     * Bits per colour channel requested for each of red, green, blue and alpha in the EGL config.
     */
    private static final int BITS_8 = 8;

    private static final int EGL_CLIENT_VERSION_2 = 2;

    /**
     * EGL attribute key that getEGLContext pairs with EGL_CLIENT_VERSION_2 to ask for an OpenGL ES
     * 2 context.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    private final Context mContext;

    private final TextureView mVideoView;

    /**
     * Null whenever no player exists; every public method checks it before use.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Wraps the view's current SurfaceTexture and is handed to each new player in play; null after
     * the texture is destroyed.
     */
    private Surface mSurface;

    private String mVideoPath = "";

    /**
     * Picks the branch in manageAudio: true sets the volume to zero, false applies the music
     * stream volume.
     */
    private boolean mIsMute;

    private OnCompletionListener mOnCompletionListener;

    /**
     * One-shot: cleared after it fires on the first rendered frame.
     */
    private OnMediaPlayerPreparedListener mOnMediaPreparedListener;

    /**
     * Set by onError or by a failed setup in play, and cleared at the start of each play.
     */
    private boolean isError;

    /**
     * StoryMediaPlayer construct.
     *
     * @param context   Context
     * @param videoView Video View
     */
    public StoryMediaPlayer(Context context, TextureView videoView) {
        mContext = context;
        mVideoView = videoView;
        // Registering here lets play run as soon as the texture becomes available, even before
        // show is called.
        mVideoView.setSurfaceTextureListener(this);
    }

    /**
     * Builds a temporary EGL display, config, context and window surface on the given texture so
     * that one frame can be cleared, then clearSurfaceDisplay tears all of them down again.
     */
    private void clearSurface(SurfaceTexture st) {
        EGL egl = EGLContext.getEGL();
        if (egl instanceof EGL10) {
            EGL10 egl10 = (EGL10) egl;
            EGLDisplay eglDisplay = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl10.eglInitialize(eglDisplay, null);
            int[] configSpec = getEGLAttributeList();
            EGLConfig[] configs = new EGLConfig[1];
            // Asks for only one matching config and takes the first; the match count goes into a
            // throwaway array.
            egl10.eglChooseConfig(eglDisplay, configSpec, configs, configs.length, new int[1]);

            EGLConfig eglConfig = configs[0];
            EGLContext eglContext = getEGLContext(egl10, eglDisplay, eglConfig);
            EGLSurface eglSurface = egl10.eglCreateWindowSurface(eglDisplay, eglConfig, st, new int[] {
                EGL10.EGL_NONE
            });
            // The context must be current on this surface before the GLES20 calls in
            // clearSurfaceDisplay take effect.
            egl10.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            clearSurfaceDisplay(egl10, eglDisplay, eglSurface, eglContext);
        }
    }

    /**
     * The clear is opaque black (alpha 1). The swap pushes it to the texture, then the surface,
     * binding, context and display are released in reverse order of creation.
     */
    private void clearSurfaceDisplay(EGL10 egl10, EGLDisplay eglDisplay, EGLSurface eglSurface, EGLContext eglContext) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        egl10.eglSwapBuffers(eglDisplay, eglSurface);
        egl10.eglDestroySurface(eglDisplay, eglSurface);
        egl10.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl10.eglDestroyContext(eglDisplay, eglContext);
        egl10.eglTerminate(eglDisplay);
    }

    /**
     * Muting goes through the player's own volume, so the device stream volume is left alone.
     */
    private void closeVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0f, 0f);
        }
    }

    private int[] getEGLAttributeList() {
        return new int[] {
            EGL10.EGL_RED_SIZE,
            BITS_8,
            EGL10.EGL_GREEN_SIZE,
            BITS_8,
            EGL10.EGL_BLUE_SIZE,
            BITS_8,
            EGL10.EGL_ALPHA_SIZE,
            BITS_8,
            EGL10.EGL_RENDERABLE_TYPE,
            EGL14.EGL_OPENGL_ES2_BIT,
            EGL10.EGL_NONE,
            0,
            EGL10.EGL_NONE
        };
    }

    private EGLContext getEGLContext(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        int[] attributeList = new int[] {
            EGL_CONTEXT_CLIENT_VERSION,
            EGL_CLIENT_VERSION_2, EGL10.EGL_NONE
        };
        return egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attributeList);
    }

    /**
     * Reads the current music stream volume and applies it to both the left and right channels of
     * the player.
     */
    private void openVolume() {
        if (mMediaPlayer == null) {
            return;
        }
        LogUtils.info(TAG, "openVolume");
        AudioManager audioManager = mContext.getSystemService(AudioManager.class);
        if (audioManager != null) {
            float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setVolume(currentVolume, currentVolume);
        }
    }

    /**
     * The player is released and the reference cleared even if stop throws
     * IllegalStateException.
     */
    private void stopAndRelease() {
        if (mMediaPlayer == null) {
            return;
        }
        LogUtils.info(TAG, "stopAndRelease");
        // isPlaying sits inside the try as well, since it can throw IllegalStateException too in
        // some player states.
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "stopAndRelease: IllegalStateException");
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * TextureView stretches each video frame to fill the view. preScale undoes that stretch, and
     * postScale then fits the video inside the view while keeping its aspect ratio.
     */
    private void updateTextureViewSize() {
        if (mMediaPlayer == null) {
            LogUtils.error(TAG, "Media player is null");
            return;
        }
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        float viewWidth = mVideoView.getWidth();
        float viewHeight = mVideoView.getHeight();
        // Sizes are zero before the video size is known or before layout, and dividing by them
        // would give bad scales.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            LogUtils.error(TAG, "Invalid video or view size");
            return;
        }
        Matrix mx = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // Example: a 1080x1920 view with a 1920x1080 video scales x by 1.778 and y by 0.5625
        // around the centre, which gives the video's native 1920x1080 shape.
        mx.preScale(videoWidth / viewWidth, videoHeight / viewHeight, centerX, centerY);
        // In the same example, min(0.5625, 1.778) = 0.5625 shrinks that to 1080x607.5, centred
        // with bars above and below.
        float scale = MathUtils.min(viewWidth / videoWidth, viewHeight / videoHeight);
        mx.postScale(scale, scale, centerX, centerY);
        mVideoView.setTransform(mx);
        mVideoView.postInvalidate();
    }

    private void updateVideoView(int visibility) {
        if (mVideoView != null) {
            mVideoView.setVisibility(visibility);
        }
    }

    /**
     * disableShow.
     */
    public void disableShow() {
        // Hides the view, resets the mute flag and frees the player; the Surface is kept for the
        // next show.
        LogUtils.info(TAG, "disableShow");
        updateVideoView(View.GONE);
        mIsMute = false;
        stopAndRelease();
    }

    /**
     * getMediaPosition.
     *
     * @return int.
     */
    public int getMediaPosition() {
        // Returns 0 when there is no player.
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * is Error.
     *
     * @return true if it is.
     */
    public boolean isError() {
        return isError;
    }

    /**
     * is Playing.
     *
     * @return true if it is.
     */
    public boolean isPlaying() {
        LogUtils.info(TAG, "isPlaying");
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    /**
     * manageAudio.
     */
    public void manageAudio() {
        if (mIsMute) {
            closeVolume();
        } else {
            openVolume();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        LogUtils.info(TAG, "onCompletion: ");
        // The listener field is cleared before the call, so a listener fires at most once per
        // setOnCompletionListener.
        Optional.ofNullable(mOnCompletionListener).ifPresent(listener -> {
            // onCompletionListener should only be called once
            mOnCompletionListener = null;
            listener.onCompletion();
        });
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        LogUtils.error(TAG, "onError: arg1: " + what + ", arg2: " + extra);
        isError = true;
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        LogUtils.info(TAG, "onPrepared: ");
        if (mediaPlayer == null) {
            return;
        }
        // The info listener is attached only after preparation, so the prepared callback waits for
        // the first rendered frame and not for preparation itself.
        mediaPlayer.setOnInfoListener((player, what, extra) -> {
            LogUtils.info(TAG, "onInfo: " + what);
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                Optional.ofNullable(mOnMediaPreparedListener).ifPresent(listener -> {
                    listener.onPrepared();
                    mOnMediaPreparedListener = null;
                });
                return true;
            }

            return false;
        });
        // Playback starts as soon as preparation ends; there is no separate start step for
        // callers.
        start();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Releases any Surface from an earlier texture before wrapping the new one, so only one
        // Surface is held.
        Optional.ofNullable(mSurface).ifPresent(Surface::release);
        mSurface = new Surface(surfaceTexture);
        play();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        LogUtils.info(TAG, "player onSurfaceTextureDestroyed onSurfaceTextureDestroyed");
        // The player must let go of the Surface before the Surface is released.
        stopAndRelease();
        Optional.ofNullable(mSurface).ifPresent(Surface::release);
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        LogUtils.info(TAG, "onSurfaceTextureSizeChanged onSurfaceTextureSizeChanged width: " + width + ", height: " + height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // Do nothing
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        updateTextureViewSize();
    }

    /**
     * pause.
     */
    public void pause() {
        // Goes through isPlaying, so pausing with no player, or with a player that is not playing,
        // does nothing.
        if (isPlaying()) {
            LogUtils.info(TAG, "pause");
            mMediaPlayer.pause();
        }
    }

    /**
     * play.
     */
    public void play() {
        LogUtils.info(TAG, "play: initialization");
        // Frees any previous player, so at most one player exists at a time.
        stopAndRelease();
        isError = false;
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mVideoPath);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(false);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            // Preparation finishes later in onPrepared; errors while preparing arrive through
            // onError and not the catch below.
            mMediaPlayer.prepareAsync();
            // Volume is applied right away, so a muted video never makes sound at start.
            manageAudio();
        } catch (IOException | IllegalStateException exception) {
            LogUtils.error(TAG, "play: exception");
            isError = true;
            stopAndRelease();
        }
    }

    /**
     * reset.
     */
    public void reset() {
        // Unlike stopAndRelease, this keeps the player object but returns it to the idle state, so
        // it needs a new data source before it can play again.
        Optional.ofNullable(mMediaPlayer).ifPresent(mediaPlayer -> {
            LogUtils.info(TAG, "reset");
            mediaPlayer.stop();
            mediaPlayer.reset();
            // Paints the texture black so the last decoded frame does not stay on screen.
            clearSurface(mVideoView.getSurfaceTexture());
        });
    }

    /**
     * setOnCompletionListener.
     *
     * @param onCompletionListener OnCompletionListener
     */
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    /**
     * show video.
     *
     * @param videoPath string for video path
     * @param isMute    gather if it is mute
     * @param listener  callback for the first rendered frame
     */
    public void show(String videoPath, boolean isMute, OnMediaPlayerPreparedListener listener) {
        // These three fields are read later by play, manageAudio and onPrepared, so they are set
        // before any playback starts.
        mVideoPath = videoPath;
        mIsMute = isMute;
        mOnMediaPreparedListener = listener;
        LogUtils.info(TAG, "show: isAvailable: " + mVideoView.isAvailable() + ", isSetListener: "
            + (mVideoView.getSurfaceTextureListener() != null));
        // If the texture is ready, play now; otherwise register the listener so that
        // onSurfaceTextureAvailable starts playback later.
        if (mVideoView.isAvailable() && mVideoView.getSurfaceTextureListener() != null) {
            play();
        } else {
            mVideoView.setSurfaceTextureListener(this);
        }
        // Set after the play branch; making the view visible may be what lets its texture become
        // available.
        updateVideoView(View.VISIBLE);
    }

    /**
     * start.
     */
    public void start() {
        LogUtils.info(TAG, "start");
        Optional.ofNullable(mMediaPlayer).ifPresent(MediaPlayer::start);
    }

    /**
     * update Video View.
     */
    public void updateView() {
        // Reapplies the fit transform from updateTextureViewSize, for example after the view has
        // been laid out again.
        updateTextureViewSize();
    }
}
