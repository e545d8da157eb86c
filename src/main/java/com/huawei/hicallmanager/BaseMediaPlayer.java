/*
 * Plays a video into a TextureView through one shared MediaPlayer, handling surface handover,
 * pause and resume, looping, mute and per-audio-route volume. showVideo records the path and
 * either uses the view's surface at once or waits for it. onSurfaceTextureAvailable then either
 * creates and asynchronously prepares the player or moves the existing player onto the new
 * surface. onPrepared registers with AudioModeProvider, reapplies mute and starts playback unless
 * a pause was requested. Size callbacks resize the view to keep the video's aspect ratio.
 * stopAndRelease drops the singleton, so the next getInstance builds a fresh object with default
 * settings.
 */
package com.huawei.hicallmanager;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.huawei.base.utils.MathUtils;
import com.huawei.meetime.vendor.api.telephony.TelephonyManagerApi;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class BaseMediaPlayer implements AudioModeProvider.AudioModeListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        TextureView.SurfaceTextureListener {
    private static final String TAG = "BaseMediaPlayer";

    /**
     * Marks mCurrentPosition as holding no remembered playback position.
     */
    private static final int INVALID_POSITION = -1;

    /**
     * Created lazily by getInstance and cleared by releasePlayer, so the settings below persist
     * across videos until stopAndRelease.
     */
    private static BaseMediaPlayer sInstance;

    private String mVideoPath = "";

    private MediaPlayer mMediaPlayer;

    private AudioAttributes mAudioAttributes;

    /**
     * Set only by closeVolume and never cleared in this class; while it is true, audio-mode
     * changes skip volume adjustment and onPrepared mutes again.
     */
    private boolean isMute;

    private VolumeControl volumeControl;

    private long mCurrentPosition = (long) INVALID_POSITION;

    /**
     * Held weakly so the singleton does not keep a view alive; it is empty until setVideoView and
     * is cleared when the surface texture is destroyed.
     */
    private WeakReference<TextureView> mVideoView = new WeakReference<>(null);

    private Surface mSurface;

    private OnPlayerPreparedListener onPlayerPreparedListener;

    /**
     * Read only in initPlayer, so setLoop must come before the player is created to take effect.
     */
    private boolean mIsLoop = true;

    /**
     * True after pause, false after start or an auto-play showVideo; onPrepared and the surface
     * handover read it to decide whether to start playback, and it is reported to the listener as
     * isShowPhoto.
     */
    private boolean isPause = false;

    private BaseMediaPlayer() { }

    public static synchronized BaseMediaPlayer getInstance() {
        if (sInstance == null) {
            sInstance = new BaseMediaPlayer();
        }
        return sInstance;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mMediaPlayer != null) {
            Log.debug(TAG, "setVolume, left:" + leftVolume + ", right:" + rightVolume);
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Must be called before showVideo; without a view, showVideo creates the player with whatever
     * Surface is currently held, which is null on a fresh instance.
     */
    public void setVideoView(TextureView textureView) {
        mVideoView = new WeakReference<>(textureView);
    }

    public void setLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    private void updateVideoView(int state) {
        TextureView textureView = mVideoView.get();
        if (textureView != null) {
            textureView.setVisibility(state);
        }
    }

    public void showVideo(String path, boolean isAutoPlay) {
        Log.info(TAG, "showVideo, isPlay:" + isAutoPlay);
        mVideoPath = path;
        // A non-auto-play call keeps the previous pause flag, so a paused player stays paused.
        if (isAutoPlay) {
            isPause = false;
        }
        TextureView videoView = mVideoView.get();
        if (videoView != null) {
            // An already available texture is handled at once by calling the callback directly;
            // otherwise this object becomes the listener and waits for the system callback.
            if (videoView.isAvailable()) {
                onSurfaceTextureAvailable(videoView.getSurfaceTexture(),
                        videoView.getWidth(), videoView.getHeight());
            } else {
                videoView.setSurfaceTextureListener(this);
            }
            updateVideoView(View.VISIBLE);
        } else {
            // With no view, the player is created now using the currently held surface, which is
            // null on a fresh instance.
            initPlayer();
        }
    }

    public void pause() {
        Log.info(TAG, "pause: ");
        // Set before the null check so that a pause requested while the player is still preparing
        // stops onPrepared from auto-starting.
        isPause = true;
        if (mMediaPlayer == null) {
            Log.info(TAG, "media player is null.");
            return;
        }
        try {
            if (mMediaPlayer.isPlaying()) {
                mCurrentPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause();
            }
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "pause: exception");
        }
    }

    /**
     * Clears the remembered position and seeks to the start; it does not pause or stop playback.
     */
    public void reset() {
        mCurrentPosition = (long) INVALID_POSITION;
        seek(0);
    }

    public void start() {
        Log.info(TAG, "start: mCurrentPosition:" + mCurrentPosition);
        isPause = false;
        if (mMediaPlayer == null) {
            return;
        }
        // Returns early if already playing; with no player yet, onPrepared starts playback later
        // because isPause is now false.
        if (mMediaPlayer.isPlaying()) {
            return;
        }
        try {
            mMediaPlayer.start();
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "play:exception");
        }
    }

    /**
     * Records the position even when there is no player to seek.
     */
    public void seekTo(long playTime) {
        seek(playTime);
        mCurrentPosition = playTime;
    }

    /**
     * Hides the view, then releases the player, the audio-mode listener and the singleton
     * reference.
     */
    public void disableShow() {
        updateVideoView(View.GONE);
        stopAndRelease();
    }

    /**
     * isMute stays set, so onPrepared mutes a player prepared later, since this call does nothing
     * while no player exists.
     */
    public void closeVolume() {
        isMute = true;
        setVolume(0, 0);
    }

    public boolean isMute() {
        return isMute;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "isPlaying: exception");
        }
        return false;
    }

    public void setVolumeControl(VolumeControl volumeControl) {
        this.volumeControl = volumeControl;
    }

    public void setAudioAttributes(AudioAttributes audioAttributes) {
        mAudioAttributes = audioAttributes;
    }

    public void setOnPreparedListener(OnPlayerPreparedListener listener) {
        this.onPlayerPreparedListener = listener;
    }

    /**
     * Does nothing if a player already exists. Otherwise it configures the path, current surface,
     * loop flag and optional audio attributes, then prepares asynchronously. If setup fails, the
     * half-built player is released and the field nulled so a later call can retry.
     */
    public void initPlayer() {
        if (mMediaPlayer != null) {
            Log.info(TAG, "initPlayer: mediaPlayer has init.");
            return;
        }
        Log.info(TAG, "initPlayer: ");
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mVideoPath);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(mIsLoop);
            if (mAudioAttributes != null) {
                mMediaPlayer.setAudioAttributes(mAudioAttributes);
            }
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            // Asynchronous preparation; playback only begins in onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException
                | SecurityException e) {
            Log.error(TAG, "play: exception");
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Stops the player only if it is playing, then releases it; exceptions are caught and logged,
     * and releasePlayer runs in every case.
     */
    public void stopAndRelease() {
        Log.info(TAG, "stopAndRelease: ");
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
            } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
                Log.error(TAG, "stopAndRelease: exception");
            }
        }
        releasePlayer();
    }

    /**
     * Returns 0 when no player exists.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    private void releasePlayer() {
        AudioModeProvider.getInstance().removeListener(this);
        sInstance = null;
    }

    /**
     * SEEK_CLOSEST lands on the frame nearest playTime rather than the nearest sync frame.
     */
    private void seek(long playTime) {
        if (mMediaPlayer == null) {
            Log.info(TAG, "media player is null, no need to seek confirm play time");
            return;
        }
        Log.info(TAG, "seek to playtime:" + playTime);
        try {
            mMediaPlayer.seekTo(playTime, MediaPlayer.SEEK_CLOSEST);
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            Log.error(TAG, "seek to playtime: exception");
        }
    }

    /**
     * Reapplies the route-specific volume on each audio mode change unless muted or no
     * VolumeControl is set.
     */
    @Override
    public void onAudioMode(int newMode) {
        if (isMute || volumeControl == null) {
            return;
        }
        Log.info(TAG, "onAudioMode, newMode:" + newMode);
        adjustVolume(volumeControl);
    }

    @Override
    public void onMute(boolean muteState) {
    }

    @Override
    public void onIncomingRingerSilence() { }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            return;
        }
        // On the first rendered video frame, tells the listener with false; the event is consumed
        // only when a listener exists.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            Log.debug(TAG, "onInfo: " + what);
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                if (onPlayerPreparedListener != null) {
                    onPlayerPreparedListener.onPrepared(false);
                    return true;
                }
            }
            return false;
        });
        Log.info(TAG, "onPrepared: isPause:" + isPause + ", isMute:" + isMute);
        // Registered only after preparation, so mode changes before this point are not applied;
        // releasePlayer removes it.
        AudioModeProvider.getInstance().addListener(this);
        // Mutes again because closeVolume found no player when it was called before preparation.
        if (isMute) {
            closeVolume();
        }
        // Playback begins here unless a pause was requested during preparation.
        if (!isPause) {
            start();
        }
    }

    /**
     * Picks one level per route, checked in order: earpiece, then Bluetooth or wired headset, then
     * speaker, and applies it to both channels. For example, VolumeControl(0.3f, 1.0f, 0.6f) with
     * a wired headset gives setVolume(0.6f, 0.6f).
     */
    private void adjustVolume(VolumeControl control) {
        if (control == null) {
            return;
        }
        if (AudioModeProvider.isEarpieceInUse()) {
            setVolume(VolumeControl.getEarpieceLevel(control),
                    VolumeControl.getEarpieceLevel(control));
        } else if (AudioModeProvider.isBluetoothInUse() || AudioModeProvider.isWiredHeadsetInUse()) {
            setVolume(VolumeControl.getHeadSetLevel(control),
                    VolumeControl.getHeadSetLevel(control));
        } else if (AudioModeProvider.isSpeakerInUse()) {
            setVolume(VolumeControl.getSpeakerLevel(control),
                    VolumeControl.getSpeakerLevel(control));
        } else {
            Log.warn(TAG, "adjustVolume: unexpected situation");
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.info(TAG, "player onSurfaceTextureAvailable");
        // Releases the Surface wrapping a previous texture before wrapping the new one.
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        if (mMediaPlayer == null) {
            initPlayer();
        } else {
            // Surface handover: remembers the position, moves the player onto the new surface,
            // seeks back to that position, and tells the listener whether playback is paused.
            mCurrentPosition = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.setSurface(mSurface);
            seek(mCurrentPosition);
            if (onPlayerPreparedListener != null) {
                onPlayerPreparedListener.onPrepared(isPause);
            }
        }
        updateTextureViewSize();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.info(TAG, "onSurfaceTextureSizeChanged  width: " + width + ", height: " + height);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        Log.info(TAG, "onVideoSizeChanged: width : " + width + " && " + " height" + height);
        updateTextureViewSize();
    }

    /**
     * 更改textureView视图大小
     **/
    private void updateTextureViewSize() {
        Log.info(TAG, "updateTextureViewSize");
        TextureView textureView = mVideoView.get();
        if (mMediaPlayer == null || textureView == null) {
            return;
        }
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        float viewWidth = textureView.getWidth();
        float viewHeight = textureView.getHeight();
        // Waits until both the video size and the view size are known; this also keeps the
        // divisions below from dividing by zero.
        if (videoWidth <= 0
                || videoHeight <= 0
                || viewWidth <= 0
                || viewHeight <= 0) {
            return;
        }
        // When isQcomPlatform is true, the view's layout params are resized inside its parent;
        // otherwise a transform matrix scales the content inside the unchanged view.
        if (TelephonyManagerApi.create().isQcomPlatform()) {
            ViewParent parent = textureView.getParent();
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            if (!(parent instanceof View) || !(lp instanceof FrameLayout.LayoutParams)) {
                return;
            }
            View viewGroup = (View) parent;
            int parentWidth = viewGroup.getWidth();
            int parentHeight = viewGroup.getHeight();
            FrameLayout.LayoutParams fp = (FrameLayout.LayoutParams) lp;
            // Compares aspect ratios: a video relatively narrower than the parent fills the
            // parent's height with a proportional width, otherwise it fills the width. For
            // example, a 1280x720 video in a 1080x1920 parent gives 1.78 > 0.5625, so height =
            // 1080*720/1280 = 607 with integer division.
            if ((float) videoWidth / videoHeight <= (float) parentWidth / parentHeight) {
                fp.width = parentHeight * videoWidth / videoHeight;
                fp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                fp.height = parentWidth * videoHeight / videoWidth;
                fp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            fp.gravity = Gravity.CENTER;
            textureView.setLayoutParams(fp);
            Log.info(TAG, "updateTextureViewSize qcom platform width:"
                    + fp.width + ", height:" + fp.height);
        } else {
            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            // preScale undoes the default stretch of the video to the view, restoring its natural
            // size; postScale then fits it by the smaller ratio, centered. For example, 1280x720
            // in a 1080x1920 view gives preScale (1.185, 0.375) and scale = min(0.844, 2.667) =
            // 0.844, so the video shows at 1080x607.5.
            matrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight, centerX, centerY);
            float scale = MathUtils.min(viewWidth / videoWidth, viewHeight / videoHeight);
            matrix.postScale(scale, scale, centerX, centerY);
            textureView.setTransform(matrix);
        }
        // Both a redraw and a relayout are requested because one branch changes layout params and
        // the other the transform.
        textureView.postInvalidate();
        textureView.requestLayout();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself; the view
        // reference is cleared, so setVideoView must be called again before a later showVideo can
        // use a view.
        Log.info(TAG, "onSurfaceTextureDestroyed");
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        mVideoView.clear();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // do nothing
    }

    /**
     * Receives true on a surface handover while paused, and false when the first video frame
     * renders.
     */
    public interface OnPlayerPreparedListener {
        void onPrepared(boolean isShowPhoto);
    }

    /**
     * Per-route levels that adjustVolume passes to MediaPlayer.setVolume.
     */
    public static class VolumeControl {
        public static final float DEFAULT_LEVEL = 1.0f;

        private final float earpieceLevel;

        private final float speakerLevel;

        private final float headSetLevel;

        public VolumeControl(float earpieceLevel, float speakerLevel, float headSetLevel) {
            this.earpieceLevel = earpieceLevel;
            this.speakerLevel = speakerLevel;
            this.headSetLevel = headSetLevel;
        }

        public static float getEarpieceLevel(VolumeControl control) {
            return control.earpieceLevel;
        }

        public static float getSpeakerLevel(VolumeControl control) {
            return control.speakerLevel;
        }

        public static float getHeadSetLevel(VolumeControl control) {
            return control.headSetLevel;
        }
    }
}
