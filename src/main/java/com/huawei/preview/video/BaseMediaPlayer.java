/*
 * Plays one local video file into a TextureView, keeping a thumbnail image, a play icon, an error
 * popup and an optional MediaController in step with the player. show or showVideo stores the path
 * and then either builds the player at once or waits for onSurfaceTextureAvailable. initPlayer
 * prepares asynchronously, and onPrepared calls start unless pause ran first. start requests audio
 * focus and then play resumes at the saved position. mCurrentPosition carries the resume point
 * across pause, replay and surface loss. isPause, isMute and isCompleted decide what each later
 * callback does.
 */
package com.huawei.preview.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.MathUtils;
import com.huawei.hiuikit.event.PauseAudioPlayEvent;
import com.huawei.mediaselector.R;
import com.huawei.preview.video.controller.MediaController;
import com.huawei.preview.widget.DragVideoView;
import com.huawei.utils.CommonUtils;
import com.huawei.utils.VideoUtils;

import java.io.IOException;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;

/**
 * media player
 *
 */
public class BaseMediaPlayer
    implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener,
        MediaController.MediaPlayerListener {
    private static final String TAG = "BaseMediaPlayer";

    private Context mContext;

    private TextureView mVideoView;

    private MediaPlayer mMediaPlayer;

    private Surface mSurface;

    /**
     * Empty until show or showVideo stores a path; initPlayer passes whatever is here to
     * setDataSource.
     */
    private String mVideoPath = "";

    private OnPlayerPreparedListener onPlayerPreparedListener;

    private MediaController mMediaController;

    private boolean isMute;

    /**
     * Resume point in milliseconds; -1 means none, so play and replay skip the seek, while
     * stopAndRelease sets 0 so the next play seeks back to the start.
     */
    private long mCurrentPosition = -1;

    private ImageView mThumbImg;

    private ImageView mPlayImg;

    /**
     * Copied into the MediaPlayer only by initPlayer, so setLoop must be called before show to
     * affect the current player.
     */
    private boolean mIsLoop = true;

    private boolean mIsPlayOnce = false;

    private OnCompletionListener mOnCompletionListener;

    /**
     * Set by onCompletion and cleared by play and the play-icon click; restart reads it to avoid
     * replaying a finished non-looping video.
     */
    private boolean isCompleted = false;

    /**
     * Set by pause and cleared by show or showVideo; onPrepared reads it to decide between
     * auto-start and showing the thumbnail.
     */
    private boolean isPause = false;

    private PopupWindow mInvalidPopWindow;
    private boolean isError = false;
    private boolean isStoryThumb; // 是否显示story缩略图（故事相册-预览页）
    /**
     * Limits the popup to one per failing playback, since onError can fire repeatedly; play clears
     * it again.
     */
    private boolean isErrorShowed = false;

    // 过滤异常文件
    private boolean isShowError = true;

    // 用于计算区域中心的除数
    private int AREA_CENTER_TWO = 2;

    /**
     * player instance
     *
     * @param context
     * @param textureView
     */
    public BaseMediaPlayer(@NonNull Context context, @NonNull TextureView textureView) {
        this(context, textureView, false);
    }

    /**
     * player instance
     *
     * @param context
     * @param textureView
     * @param isStoryThumb
     */
    public BaseMediaPlayer(@NonNull Context context, @NonNull TextureView textureView, boolean isStoryThumb) {
        // Only the references are stored here; no MediaPlayer exists until show or showVideo leads
        // to initPlayer.
        mContext = context;
        mVideoView = textureView;
        this.isStoryThumb = isStoryThumb;
    }

    /**
     * determine volume
     *
     * @param isMute
     */
    public void closeVolume(boolean isMute) {
        // The flag is kept so that onPrepared can mute a player that initPlayer creates later.
        this.isMute = isMute;
        if (isMute) {
            closeVolume();
        } else {
            openVolume();
        }
    }

    /**
     * close volume
     */
    public void closeVolume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(0f, 0f);
        }
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Starts the prepared player and then seeks, so a position saved by pause or setPosition is
     * honoured after the start.
     */
    private void play() {
        LogUtils.info(TAG, "play: mCurrentPosition: " + mCurrentPosition);
        if (mMediaPlayer == null) {
            return;
        }
        isErrorShowed = false;
        try {
            mMediaPlayer.start();
            if (mCurrentPosition > -1) {
                seek(mCurrentPosition);
            }

            // 播放完此标志位才为false，控制其他接口防抖之用
            isCompleted = false;

            if (mMediaController != null) {
                // The controller gets the file's duration from VideoUtils rather than from the
                // MediaPlayer.
                mMediaController.startPlay(VideoUtils.getLocalVideoDuration(mVideoPath));
            }
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "play:exception");
        }
    }

    private void seek(long playTime) {
        if (mMediaPlayer == null) {
            LogUtils.info(TAG, "media player is null, no need to seek confirm play time");
            return;
        }
        LogUtils.info(TAG, "seek to playtime:" + playTime);
        try {
            // SEEK_CLOSEST lands on the exact requested frame, not the nearest sync frame, so the
            // seek bar matches the requested time.
            mMediaPlayer.seekTo(playTime, MediaPlayer.SEEK_CLOSEST);
            if (mMediaController != null) {
                mMediaController.updateSeekBar(mMediaPlayer.getCurrentPosition());
            }
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "seek to playtime: exception");
        }
    }

    private void setPlayClickListener() {
        if (mPlayImg != null) {
            // Hides the thumbnail and the icon before starting, so the first video frame is not
            // covered.
            mPlayImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateThumbImg(View.GONE);
                    updatePlayIcon(false);
                    start();
                    isCompleted = false;
                }
            });
        }
    }

    private void updatePlayIcon(boolean isShow) {
        if (mPlayImg != null) {
            mPlayImg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void updateTextureViewSize() {
        LogUtils.info(TAG, "updateTextureViewSize: isStoryThumb :" + isStoryThumb);
        if (mMediaPlayer == null) {
            return;
        }

        // TextureView stretches the video to the view's size by default; the matrix below first
        // undoes that stretch and then rescales around the view's centre.
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        float viewWidth = mVideoView.getWidth();
        float viewHeight = mVideoView.getHeight();

        // With no video size reported yet, or with an unmeasured view, the current transform is
        // left as it is; onVideoSizeChanged and updateView run this again later.
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        Matrix scaledMatrix = new Matrix();
        float scaleX = viewWidth / videoWidth;
        float scaleY = viewHeight / videoHeight;

        // story相册-故事缩略图适配，放大填充模式
        if (isStoryThumb && videoHeight > videoWidth) {
            // 平移视频中心到布局中心
            scaledMatrix.preTranslate((viewWidth - videoWidth) / AREA_CENTER_TWO,
                (viewHeight - videoHeight) / AREA_CENTER_TWO);
            // Fill mode, e.g. a 1080x1080 view with 720x1280 video: scaleX 1.5, scaleY 0.84375,
            // max 1.5, so the video shows at 1080x1920 centred, cropping top and bottom.
            scaledMatrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight);
            float scale = MathUtils.max(scaleX, scaleY);
            scaledMatrix.postScale(scale, scale, viewWidth / AREA_CENTER_TWO, viewHeight / AREA_CENTER_TWO);
        } else {
            // 普通模式
            RectF rectF = new RectF(0, 0, viewWidth, viewHeight);
            float centerX = rectF.centerX();
            float centerY = rectF.centerY();
            // Fit mode, e.g. a 1080x1920 view with 1920x1080 video: scaleX 0.5625, scaleY about
            // 1.778, min 0.5625, so the video shows at 1080x607.5 centred, with bars above and
            // below.
            scaledMatrix.preScale(videoWidth / viewWidth, videoHeight / viewHeight, centerX, centerY);
            float scale = MathUtils.min(scaleX, scaleY);
            scaledMatrix.postScale(scale, scale, centerX, centerY);
        }

        mVideoView.setTransform(scaledMatrix);
        mVideoView.postInvalidate();
    }

    private void updateThumbImg(int visibility) {
        if (mThumbImg != null) {
            mThumbImg.setVisibility(visibility);
        }
    }

    private void updateVideoView(int visibility) {
        if (mVideoView != null) {
            mVideoView.setVisibility(visibility);
        }
    }

    @Override
    public void clickPlay() {
        if (mPlayImg != null) {
            mPlayImg.performClick();
        }
    }

    /**
     * hide video and release player
     */
    public void disableShow() {
        updateVideoView(View.GONE);
        stopAndRelease();
    }

    @Override
    public long getCurrentPosition() {
        // Reports 0 when no player exists, like getPosition.
        return Optional.ofNullable(mMediaPlayer).map(MediaPlayer::getCurrentPosition).orElse(0);
    }

    /**
     * get play position info
     *
     * @return
     */
    public int getPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * initPlayer
     */
    public void initPlayer() {
        LogUtils.info(TAG, "initPlayer: ");
        // A previous player is released before a new one is made, so repeated show calls do not
        // leave decoders open.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(mVideoPath);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setLooping(mIsLoop);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            // Preparation finishes in onPrepared; nothing may start the player before that
            // callback.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "play: exception");
            // A failure here marks the player as failed and shows the popup at once, because
            // onError will not be called for it.
            isError = true;
            showError(true);
        }
    }

    public boolean isError() {
        return isError;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "isPlaying: exception");
            return false;
        }
    }

    @Override
    public void onCompletion(@NonNull MediaPlayer mp) {
        LogUtils.info(TAG, "onCompletion: ");

        // The position is rewound to 0 and the resume point is cleared, so a later start plays
        // from the beginning.
        isCompleted = true;

        mCurrentPosition = -1;
        seek(0);
        // A listener, if set, replaces the default thumbnail and play icon; the controller is told
        // about completion in both cases.
        if (!mIsLoop) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion();
            } else {
                updateThumbImg(View.VISIBLE);
                updatePlayIcon(true);
            }
            if (mMediaController != null) {
                mMediaController.completePlay();
            }
        }
    }

    @Override
    public boolean onError(@NonNull MediaPlayer mp, int what, int extra) {
        LogUtils.error(TAG, "onError: arg1: " + what + ", arg2: " + extra);
        isError = true;
        if (!isErrorShowed) {
            isErrorShowed = true;
            showError(true);
        }
        if (mMediaController != null) {
            mMediaController.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onPrepared(@NonNull MediaPlayer mp) {
        if (mp == null) {
            return;
        }
        if (onPlayerPreparedListener != null) {
            onPlayerPreparedListener.onPrepared();
        }
        // The thumbnail stays visible until the first frame is actually rendered, which avoids a
        // black flash.
        mp.setOnInfoListener((mediaPlayer, what, extra) -> {
            LogUtils.info(TAG, "onInfo: " + what);
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                updateThumbImg(View.GONE);
                return true;
            }
            return false;
        });

        LogUtils.info(TAG, "onPrepared: isPause:" + isPause);
        if (isMute) {
            closeVolume();
        }
        // If pause ran while the player was preparing, the player stays prepared but idle, with
        // the thumbnail showing.
        if (!isPause) {
            start();
            if (onPlayerPreparedListener != null) {
                onPlayerPreparedListener.onStarted();
                updateThumbImg(View.GONE);
            }
        } else {
            updateThumbImg(View.VISIBLE);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtils.info(TAG, "player onSurfaceTextureAvailable");
        // The old Surface is released only after initPlayer has given the new player the new
        // Surface.
        Surface oldSurface = mSurface;
        mSurface = new Surface(surface);
        initPlayer();
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtils.info(TAG, "player onSurfaceTextureDestroyed onSurfaceTextureDestroyed");
        // Returning true lets the TextureView release the SurfaceTexture; the player is released
        // first, so it never draws into a dead surface.
        stopAndRelease();
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtils.info(TAG, "onSurfaceTextureSizeChanged  width: " + width + ", height: " + height);
        // Hides the thumbnail when the view is resized.
        updateThumbImg(View.GONE);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Each new video size recomputes the texture transform.
        updateTextureViewSize();
    }

    /**
     * open volume
     */
    public void openVolume() {
        if (mMediaPlayer != null) {
            AudioManager audioManager = mContext.getSystemService(AudioManager.class);
            // Unmuting also switches the player to the system stream and resumes playback through
            // start.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_SYSTEM);
            mMediaPlayer.setVolume(audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM),
                audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM));
            start();
        }
    }

    @Override
    public void pause() {
        LogUtils.info(TAG, "pause: ");
        // The flag is set even when no player exists yet, so a later onPrepared will not
        // auto-start.
        isPause = true;
        if (mMediaPlayer == null) {
            LogUtils.info(TAG, "media player is null.");
            return;
        }
        try {
            showError(false);
            // The resume point is saved only while playing, so a second pause keeps the first
            // saved value.
            if (mMediaPlayer.isPlaying()) {
                mCurrentPosition = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause();
            }
            if (mMediaController != null) {
                mMediaController.pause();
                mMediaController.updateSeekBar(mMediaPlayer.getCurrentPosition());
            }
        } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "pause: exception");
        }
        // The play icon is shown even when the player calls above throw.
        updatePlayIcon(true);
    }

    public void replay() {
        LogUtils.info(TAG, "replay: currentPosition: " + mCurrentPosition);
        // Without an available surface only the icon is updated; the saved position is kept for
        // later use.
        if (mVideoView.isAvailable()) {
            if (mCurrentPosition >= 0) {
                seek(mCurrentPosition);
                mCurrentPosition = -1;
            }
            start();
        }
        updatePlayIcon(false);
    }

    /**
     * reset media info
     */
    public void reset() {
        mCurrentPosition = -1;
        seek(0);
        Optional.ofNullable(mMediaController).ifPresent(MediaController::reset);
    }

    public void restart() {
        LogUtils.info(TAG, "restart: mIsLoop:" + mIsLoop + ",isCompleted: " + isCompleted);
        // A finished non-looping video is not restarted here; only the play icon is hidden.
        if (!mIsLoop && isCompleted) {
            updatePlayIcon(false);
        } else {
            replay();
        }
    }

    @Override
    public void seekTo(long position) {
        seek(position);
        // The position is also stored so that a following play or replay seeks there again.
        mCurrentPosition = position;
    }

    public void setLoop(boolean loop) {
        mIsLoop = loop;
    }

    /**
     * setMediaController
     *
     * @param mediaController
     */
    public void setMediaController(MediaController mediaController) {
        if (mediaController != null) {
            mMediaController = mediaController;
            // The controller calls back into this object through the MediaPlayerListener methods.
            mMediaController.setMediaControllerListener(this);
        }
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    public void setOnPreparedListener(OnPlayerPreparedListener listener) {
        onPlayerPreparedListener = listener;
    }

    public void setPlayImg(ImageView playImg, boolean isListener) {
        mPlayImg = playImg;
        if (isListener) {
            // Without the listener, clickPlay's performClick on this image does nothing here.
            setPlayClickListener();
        }
    }

    public void setPlayOnce(boolean isPlayOnce) {
        mIsPlayOnce = isPlayOnce;
    }

    /**
     * set play position info
     *
     * @param position
     */
    public void setPosition(int position) {
        // Only the resume point is recorded; no seek happens until the next play or replay.
        mCurrentPosition = position;
    }

    public void setShowError(boolean showError) {
        isShowError = showError;
    }

    public void setThumbImg(ImageView thumbImage) {
        mThumbImg = thumbImage;
    }

    /**
     * show video
     *
     * @param path
     */
    public void show(String path) {
        mVideoPath = path;
        isPause = false;
        LogUtils.info(TAG, "show: isAvailable: " + mVideoView.isAvailable() + ", isSetListener: "
            + (mVideoView.getSurfaceTextureListener() != null));
        // An existing surface is reused only when a listener is already attached; otherwise
        // registering this object makes onSurfaceTextureAvailable start the player.
        if (mVideoView.isAvailable() && mVideoView.getSurfaceTextureListener() != null) {
            initPlayer();
        } else {
            mVideoView.setSurfaceTextureListener(this);
        }

        updateVideoView(View.VISIBLE);
        updatePlayIcon(false);
    }

    /**
     * show error
     *
     * @param isShow
     */
    public void showError(boolean isShow) {
        if (isShow) {
            if (!isShowError) {
                return;
            }
            // When errors are enabled, the path is handed to CommonUtils.playVideo before the
            // popup appears.
            CommonUtils.playVideo(mContext, mVideoPath);
            updateThumbImg(View.GONE);
            // The popup is inflated once and reused for later errors.
            if (mInvalidPopWindow == null) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.ms_media_invalid_video, null);
                mInvalidPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            }
            // Drag is turned off on a DragVideoView while the error popup is showing.
            mInvalidPopWindow.showAtLocation(mVideoView, Gravity.CENTER, 0, 0);

            // 错误界面设置Drag不可用
            if (mVideoView instanceof DragVideoView) {
                ((DragVideoView) mVideoView).setSupportDrag(false);
            }
        } else {
            if (mInvalidPopWindow != null) {
                mInvalidPopWindow.dismiss();
            }
        }
    }

    /**
     * show video
     *
     * @param path
     */
    public void showVideo(String path) {
        // For a surface that already exists but has no listener, the availability callback is run
        // directly with the current SurfaceTexture and view size.
        if (mVideoView.isAvailable() && mVideoView.getSurfaceTextureListener() == null) {
            mVideoPath = path;
            isPause = false;
            onSurfaceTextureAvailable(mVideoView.getSurfaceTexture(), mVideoView.getWidth(), mVideoView.getHeight());
            updateVideoView(View.VISIBLE);
            updatePlayIcon(false);
        } else {
            show(path);
        }
    }

    public void start() {
        LogUtils.info(TAG, "start: ");
        // Other audio playback is asked to pause over the event bus before this video starts.
        EventBus.getDefault().post(new PauseAudioPlayEvent());
        if (!isMute) {
            // Audio focus is requested only when unmuted; a focus loss of any kind pauses the
            // video, posted to the main looper so that pause touches the views on the UI thread.
            AudioFocusManager.getInstance().initAudio();
            AudioFocusManager.getInstance().setOnAudioFocusChangeListener(new AudioFocusManager
                .OnAudioFocusChangeListener() {
                @Override
                public void onFocusChange(int focusChange) {
                    LogUtils.info(TAG, "state: " + focusChange);
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_LOSS:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            new Handler(Looper.getMainLooper()).post(() -> {
                                // Pause playback
                                BaseMediaPlayer.this.pause();
                            });
                            break;
                        default:
                            LogUtils.error(TAG, "default state: " + focusChange);
                    }
                }
            });
        }

        play();
    }

    public void stopAndRelease() {
        LogUtils.info(TAG, "stopAndRelease: ");
        // The resume point is set to 0 rather than -1, so the next play rewinds to the start.
        mCurrentPosition = 0;
        showError(false);
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (IllegalStateException | IllegalArgumentException | SecurityException e) {
                LogUtils.error(TAG, "stopAndRelease: exception");
            }
        }
    }

    /**
     * Re-applies the texture transform, for example after the view has been laid out again.
     */
    public void updateView() {
        updateTextureViewSize();
    }

    /**
     * OnPlayerPreparedListener
     *
     */
    public interface OnPlayerPreparedListener {
        void onPrepared();

        void onStarted();
    }

    /**
     * OnCompletionListener
     *
     */
    public interface OnCompletionListener {
        void onCompletion();
    }
}
