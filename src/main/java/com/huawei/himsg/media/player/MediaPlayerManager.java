/*
 * Plays one audio or video item at a time from a URL through a single MediaPlayer owned by a
 * lazily created singleton. Public methods check mCurrentSate and queue MSG_* messages to a
 * MediaHandler on its own HandlerThread, which resets, prepares, starts, pauses, stops or releases
 * the player in queue order. MediaPlayer listener callbacks update the same state and report to
 * the current MediaItemBean's IMediaPlayCallback, with play and stop events posted to the main
 * thread. Audio focus is requested when playback starts and abandoned on stop, pause or release;
 * losing focus stops playback. Callers prepare an item, wait for onMediaPrepared, then call
 * playMedia.
 */
package com.huawei.himsg.media.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.huawei.base.utils.LogUtils;

import java.io.IOException;
import java.util.List;

/**
 * 媒体播放器
 */
public class MediaPlayerManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Message codes read by MediaHandler.handleMessage; each maps to one handle method.
     */
    private static final int MSG_PREPARE = 0;
    private static final int MSG_RELEASE = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_PAUSE = 4;
    /**
     * Playback states held in mCurrentSate; public methods and listener callbacks check them to
     * decide whether to queue work.
     */
    private static final int STATE_UNINITIALIZED = 0;
    private static final int STATE_IDLE = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_STOPED = 6;
    private static final int STATE_PAUSED = 7;
    private static final int STATE_ERROR = 8;
    private static final String TAG = "MediaPlayerManager";
    /**
     * Guards singleton creation and the handler-thread work on the player and mCurrentBean. Java
     * monitors are reentrant, so handlePlay can call requestFocus while holding it.
     */
    private static final Object LOCK = new Object();
    private static MediaPlayerManager sMediaPlayerManager;
    private MediaPlayer mMediaPlayer;
    /**
     * Volatile because the handler thread and listener callbacks write it while public methods
     * read it without LOCK on caller threads.
     */
    private volatile int mCurrentSate = STATE_UNINITIALIZED;
    /**
     * Started in the constructor before initMediaPlayer asks for its looper.
     */
    private HandlerThread mMediaHandlerThread = new HandlerThread(TAG);
    private MediaHandler mMediaHandler;
    /**
     * Item from the last successful prepare; cleared by release or by the main-thread part of
     * stopPlayMedia.
     */
    private MediaItemBean mCurrentBean;
    /**
     * Null for music, so handlePrepare skips setDisplay; it is read when the prepare message is
     * handled, not when it is queued.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * Every kind of focus loss, including transient and duckable, stops playback instead of
     * pausing it. Focus gain is ignored, so nothing resumes on its own.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager
            .OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.info(TAG, "onAudioFocusChange: " + focusChange);
            synchronized (LOCK) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_LOSS:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        stopPlayMedia();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    private Handler mMainThreadHandler;
    /**
     * Built once so the same request object is used both to request and to abandon focus.
     */
    private AudioFocusRequest mAudioRequest;
    /**
     * Non-null only between requestFocus and the next stop, pause or release; those abandon focus
     * and clear it.
     */
    private AudioManager mCurrentAudioManager;
    /**
     * Set by prepareVideo and cleared by prepareMusic; read by stopVideoIfNeed.
     */
    private boolean mIsPlayingVideo;

    /**
     * The thread must be started before initMediaPlayer builds the handler on its looper. The
     * focus request accepts delayed gain, and requestFocus stops playback only on an outright
     * failure.
     */
    private MediaPlayerManager() {
        mMediaHandlerThread.start();
        initMediaPlayer();
        mMainThreadHandler = new Handler(Looper.getMainLooper());
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        mAudioRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(mAudioFocusListener)
                .build();
    }

    /**
     * 获取实例
     *
     * @return 返回本实例
     */
    public static MediaPlayerManager getInstance() {
        // initMediaPlayer runs only from the constructor, so this instance keeps one MediaPlayer
        // for its whole lifetime.
        synchronized (LOCK) {
            if (sMediaPlayerManager == null) {
                sMediaPlayerManager = new MediaPlayerManager();
            }
            return sMediaPlayerManager;
        }
    }

    /**
     * 准备播放音乐
     *
     * @param context   上下文
     * @param url       地址
     * @param messageId 消息ID
     * @param callback  回调
     */
    public void prepareMusic(Context context, String url, String messageId, IMediaPlayCallback callback) {
        if (null == context || TextUtils.isEmpty(url)) {
            LogUtils.error(TAG, "prepare failed");
            return;
        }
        // Drops any holder left from an earlier video so the audio prepare attaches no surface.
        mSurfaceHolder = null;
        preparePlay(context, url, messageId, callback);
        mIsPlayingVideo = false;
    }

    /**
     * 准备播放视频
     *
     * @param context       上下文
     * @param url           地址
     * @param messageId     消息ID
     * @param callback      回调
     * @param surfaceHolder surface
     */
    public void prepareVideo(Context context, String url, String messageId, IMediaPlayCallback callback,
                             SurfaceHolder surfaceHolder) {
        if (null == context || TextUtils.isEmpty(url)) {
            LogUtils.error(TAG, "prepare failed");
            return;
        }
        mSurfaceHolder = surfaceHolder;
        preparePlay(context, url, messageId, callback);
        mIsPlayingVideo = true;
    }

    /**
     * If another item is preparing, prepared or started, a stop is queued ahead of the prepare.
     * The one handler thread runs them in order, so the old item gets onMediaStop before the
     * player is reset. A paused item is not stopped here; the reset simply replaces it.
     */
    private void preparePlay(Context context, String url, String messageId, IMediaPlayCallback callback) {
        synchronized (LOCK) {
            if (mCurrentSate == STATE_PREPARED || mCurrentSate == STATE_PREPARING || mCurrentSate == STATE_STARTED) {
                LogUtils.info(TAG, "Other media is playing");
                Message stop = mMediaHandler.obtainMessage();
                stop.what = MSG_STOP;
                mMediaHandler.sendMessage(stop);
            }
            MediaItemBean bean = new MediaItemBean(context, url, messageId, callback);
            Message msg = mMediaHandler.obtainMessage();
            msg.what = MSG_PREPARE;
            msg.obj = bean;
            mMediaHandler.sendMessage(msg);
            LogUtils.info(TAG, "preparePlay");
        }
    }

    /**
     * 播放音频
     */
    public void playMedia() {
        // Checked only on the caller thread, so the state can change before MSG_PLAY is handled.
        // handlePlay catches the IllegalStateException that start throws in a wrong state.
        if (mCurrentSate != STATE_PAUSED && mCurrentSate != STATE_PREPARED) {
            LogUtils.error(TAG, "status(" + mCurrentSate + ") is wrong to play");
            return;
        }
        Message msg = mMediaHandler.obtainMessage();
        msg.what = MSG_PLAY;
        mMediaHandler.sendMessage(msg);
    }

    /**
     * 暂停音频
     */
    public void pauseMedia() {
        if (mCurrentSate != STATE_STARTED) {
            LogUtils.error(TAG, "pause media but state is invalid");
            return;
        }
        Message msg = mMediaHandler.obtainMessage();
        msg.what = MSG_PAUSE;
        mMediaHandler.sendMessage(msg);
    }

    /**
     * 停止音频
     */
    public void stopMedia() {
        // In any inactive state the player is left alone and the state is forced to STOPED, which
        // makes a later stopPlayMedia return early.
        if (mCurrentSate == STATE_PREPARING || mCurrentSate == STATE_PREPARED || mCurrentSate == STATE_STARTED
                || mCurrentSate == STATE_PAUSED) {
            Message msg = mMediaHandler.obtainMessage();
            msg.what = MSG_STOP;
            mMediaHandler.sendMessage(msg);
            LogUtils.info(TAG, "pauseMusic");
        } else {
            LogUtils.warn(TAG, "no playing music");
            mCurrentSate = STATE_STOPED;
        }
    }

    /**
     * 停止音频(如果存在的话)
     *
     * @param messageIds 消息ID
     */
    public void stopMediaIfExist(List<String> messageIds) {
        // messageIds must not be null; only the current item's messageId is compared.
        if (mCurrentBean == null) {
            LogUtils.info(TAG, "mCurrentBean is null");
            return;
        }
        if (messageIds.contains(mCurrentBean.messageId)) {
            stopMedia();
        }
    }

    /**
     * 释放音频播放
     */
    public void releaseMediaPlayer() {
        // Queued like the other commands, so it runs after any stop or prepare already waiting;
        // mCurrentSate is not changed by the release.
        Message msg = mMediaHandler.obtainMessage();
        msg.what = MSG_RELEASE;
        mMediaHandler.sendMessage(msg);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A stop is queued and the state set to COMPLETED. stopPlayMedia returns early only on
        // STOPED, so the handled stop still sends onMediaStop. The callback therefore sees a
        // finished item the same way as an explicit stop.
        if (mCurrentSate == STATE_STOPED || mCurrentSate == STATE_COMPLETED) {
            LogUtils.warn(TAG, "status is wrong, status = " + mCurrentSate);
            return;
        }
        Message msg = mMediaHandler.obtainMessage();
        msg.what = MSG_STOP;
        mMediaHandler.sendMessage(msg);
        mCurrentSate = STATE_COMPLETED;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true tells MediaPlayer the error is handled, so it does not also call
        // onCompletion. A stop is queued only if something was loading or playing; the state ends
        // as ERROR either way.
        if (mCurrentSate == STATE_PREPARED || mCurrentSate == STATE_PREPARING || mCurrentSate == STATE_STARTED) {
            Message msg = mMediaHandler.obtainMessage();
            msg.what = MSG_STOP;
            mMediaHandler.sendMessage(msg);
        }
        mCurrentSate = STATE_ERROR;
        LogUtils.info(TAG, "onError: " + what + ", " + extra);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        if (mCurrentBean != null && mCurrentBean.callback != null) {
            mCurrentBean.callback.onInfo(what);
        }
        // Returning false leaves the info event unconsumed.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Only a prepare started by handlePrepare is accepted, so a prepared event arriving after
        // a stop or error is dropped. onMediaPrepared is called directly on the listener's thread,
        // not posted to the main thread.
        if (mCurrentSate != STATE_PREPARING) {
            LogUtils.error(TAG, "state(" + mCurrentSate + ") is wrong to prepared");
            return;
        }
        LogUtils.info(TAG, "onPrepared");
        mCurrentSate = STATE_PREPARED;
        if (mCurrentBean != null && mCurrentBean.callback != null) {
            mCurrentBean.callback.onMediaPrepared();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        LogUtils.info(TAG, "onVideoSizeChanged");
        if (mCurrentBean != null && mCurrentBean.callback != null) {
            mCurrentBean.callback.onVideoSizeChanged();
        }
    }

    /**
     * 视频宽度
     *
     * @return 视频宽度
     */
    public int getVideoWidth() {
        // These getters query the player directly on the caller thread, outside LOCK and the
        // handler queue.
        return mMediaPlayer.getVideoWidth();
    }

    /**
     * 视频高度
     *
     * @return 视频高度
     */
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    /**
     * 获取当前正在播放的消息ID
     *
     * @return 当前正在播放的消息ID
     */
    public String getPlayingMsgId() {
        // Returns an empty string unless the state is STARTED, so paused or merely prepared items
        // report no playing id.
        synchronized (LOCK) {
            if (mCurrentSate == STATE_STARTED) {
                return mCurrentBean == null ? "" : mCurrentBean.messageId;
            }
        }
        return "";
    }

    /**
     * 获取总时长
     *
     * @return 总时长
     */
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    /**
     * 获取当前播放到的时长
     *
     * @return 当前播放到的时长
     */
    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    /**
     * 恢复播放
     *
     * @param holder   holder
     * @param position 前台显示到的时长
     */
    public void restorePlayVideo(SurfaceHolder holder, int position) {
        // Runs on the caller thread, not through the handler. The new surface is attached and the
        // player seeks with SEEK_CLOSEST, for example to 3000 ms. Playback restarts only from
        // PREPARED or PAUSED; in other states only the seek happens.
        try {
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.seekTo(position, MediaPlayer.SEEK_CLOSEST);
            if (mCurrentSate == STATE_PREPARED || mCurrentSate == STATE_PAUSED) {
                mMediaPlayer.start();
                requestFocus();
                mCurrentSate = STATE_STARTED;
            }
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "restorePlayVideo IllegalStateException");
        }
    }

    /**
     * 设置播放视频是否保持屏幕常亮
     *
     * @param keepScreenOn 保持屏幕常亮
     */
    public void setSrceenOnWhilePlayVideo(boolean keepScreenOn) {
        mMediaPlayer.setScreenOnWhilePlaying(keepScreenOn);
    }

    /**
     * Called from handleStop on the handler thread and from the focus listener under LOCK. The
     * bean is captured before posting, so the main-thread callback reports the item that was
     * stopped. mCurrentBean is cleared only if no new prepare replaced it in the meantime. stop
     * throws IllegalStateException when the player is idle or in error, and that is logged and
     * ignored.
     */
    private void stopPlayMedia() {
        LogUtils.info(TAG, "stopPlayMedia");
        if (mCurrentSate == STATE_STOPED) {
            LogUtils.error(TAG, "allready stoped");
            return;
        }
        mCurrentSate = STATE_STOPED;
        MediaItemBean stoppedBean = mCurrentBean;
        mMainThreadHandler.post(() -> {
            if (stoppedBean != null && stoppedBean.callback != null) {
                LogUtils.info(TAG, "stopPlayMedia callback");
                stoppedBean.callback.onMediaStop();
            }
            if (mCurrentBean == stoppedBean) {
                mCurrentBean = null;
            }
        });
        try {
            mMediaPlayer.stop();
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "stop catch illegal state");
        }
    }

    /**
     * Listeners are registered on this instance, so every player event comes back through the
     * callbacks above.
     */
    private void initMediaPlayer() {
        mMediaHandler = new MediaHandler(mMediaHandlerThread.getLooper());
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mCurrentSate = STATE_IDLE;
    }

    /**
     * reset returns the player to idle from any state, so setDataSource is allowed. The bean and
     * PREPARING are stored only after prepareAsync returns, so a failure leaves mCurrentBean on
     * the previous item. Every caught failure goes to notifyPrepareFailed.
     */
    private void handlePrepare(Message msg) {
        synchronized (LOCK) {
            try {
                if (msg.obj instanceof MediaItemBean) {
                    MediaItemBean bean = (MediaItemBean) msg.obj;
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(bean.url);
                    if (mSurfaceHolder != null) {
                        mMediaPlayer.setDisplay(mSurfaceHolder);
                    }
                    mMediaPlayer.prepareAsync();
                    mCurrentBean = bean;
                    mCurrentSate = STATE_PREPARING;
                }
            } catch (IOException e) {
                LogUtils.error(TAG, "prepared failed");
                notifyPrepareFailed(msg.obj);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "prepared failed as illegal state: " + e);
                notifyPrepareFailed(msg.obj);
            } catch (SecurityException e) {
                LogUtils.error(TAG, "catch security exception");
                notifyPrepareFailed(msg.obj);
            }
        }
    }

    /**
     * Sets ERROR and posts onMediaStop for the failed item to the main thread; a message object
     * that is not a MediaItemBean only changes the state.
     */
    private void notifyPrepareFailed(Object obj) {
        mCurrentSate = STATE_ERROR;
        if (obj instanceof MediaItemBean && ((MediaItemBean) obj).callback != null) {
            IMediaPlayCallback callback = ((MediaItemBean) obj).callback;
            mMainThreadHandler.post(callback::onMediaStop);
        }
    }

    /**
     * Nothing starts unless the current bean has a callback. Otherwise the player starts, focus is
     * requested, the state becomes STARTED and onMediaPlay is posted to the main thread. The
     * callback is copied first, so the posted call uses this item even if mCurrentBean changes.
     */
    private void handlePlay() {
        synchronized (LOCK) {
            try {
                if (mCurrentBean != null && mCurrentBean.callback != null) {
                    IMediaPlayCallback callback = mCurrentBean.callback;
                    mMediaPlayer.start();
                    requestFocus();
                    mCurrentSate = STATE_STARTED;
                    mMainThreadHandler.post(() -> {
                        callback.onMediaPlay();
                    });
                }
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "handlePlay catch illegal state");
            }
        }
    }

    /**
     * Abandons focus and clears mCurrentAudioManager before stopping; unlike the other handlers it
     * takes no LOCK itself.
     */
    private void handleStop() {
        if (mCurrentAudioManager != null) {
            mCurrentAudioManager.abandonAudioFocusRequest(mAudioRequest);
            mCurrentAudioManager = null;
        }
        stopPlayMedia();
    }

    /**
     * onMediaPause is called on the handler thread, not posted to the main thread. If release
     * throws, mCurrentBean stays set.
     */
    private void handleRelease() {
        synchronized (LOCK) {
            if (mCurrentAudioManager != null) {
                mCurrentAudioManager.abandonAudioFocusRequest(mAudioRequest);
                mCurrentAudioManager = null;
            }
            try {
                if (mCurrentBean != null && mCurrentBean.callback != null) {
                    mCurrentBean.callback.onMediaPause();
                }
                mMediaPlayer.release();
                mCurrentBean = null;
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "handleRelease catch illegalstate exception");
            }
        }
    }

    /**
     * Focus is abandoned even when the early return below is taken. pause is tried from every
     * other state, and an IllegalStateException leaves the state unchanged.
     */
    private void handlePause() {
        if (mCurrentAudioManager != null) {
            mCurrentAudioManager.abandonAudioFocusRequest(mAudioRequest);
            mCurrentAudioManager = null;
        }
        if (mCurrentSate == STATE_STOPED || mCurrentSate == STATE_PAUSED) {
            LogUtils.error(TAG, "allready stoped or paused");
            return;
        }
        try {
            mMediaPlayer.pause();
            mCurrentSate = STATE_PAUSED;
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "pause catch illegal state");
        }
    }

    /**
     * 停止视频
     */
    public void stopVideoIfNeed() {
        // True from prepareVideo until the next prepareMusic, even after that video has finished
        // or stopped.
        if (mIsPlayingVideo) {
            stopMedia();
        }
    }

    /**
     * The AudioManager comes from the current item's context. Only AUDIOFOCUS_REQUEST_FAILED
     * queues a stop; granted or delayed results keep playing. mCurrentAudioManager is kept even on
     * failure, so the queued stop abandons the request.
     */
    private void requestFocus() {
        synchronized (LOCK) {
            if (mCurrentBean == null || mCurrentBean.context == null) {
                LogUtils.error(TAG, "context is null");
                return;
            }
            mCurrentAudioManager = mCurrentBean.context.getSystemService(AudioManager.class);
            if (mCurrentAudioManager.requestAudioFocus(mAudioRequest) == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                // 失败则停止
                Message failed = mMediaHandler.obtainMessage();
                failed.what = MSG_STOP;
                mMediaHandler.sendMessage(failed);
            }
        }
    }

    /**
     * Data for one prepare request; the package-visible fields are read by the handler methods and
     * listener callbacks.
     */
    public static class MediaItemBean {
        Context context;
        String url;
        String messageId;
        IMediaPlayCallback callback;

        public MediaItemBean(@NonNull Context context, @NonNull String url, @NonNull String messageId,
                             IMediaPlayCallback callback) {
            this.context = context;
            this.url = url;
            this.messageId = messageId;
            this.callback = callback;
        }
    }

    /**
     * onMediaPlay and onMediaStop arrive on the main thread. onMediaPrepared, onInfo and
     * onVideoSizeChanged come straight from the MediaPlayer listeners, and onMediaPause comes from
     * the handler thread during release.
     */
    public interface IMediaPlayCallback {
        /**
         * 播放信息
         *
         * @param what 信息码
         */
        void onInfo(int what);

        /**
         * 音频放好，可以播放
         */
        void onMediaPrepared();

        /**
         * 暂停
         */
        void onMediaPause();

        /**
         * 停止
         */
        void onMediaStop();

        /**
         * 播放
         */
        void onMediaPlay();

        /**
         * 视频尺寸变化
         */
        void onVideoSizeChanged();
    }

    /**
     * Runs on mMediaHandlerThread and handles one message at a time in the order sent, which lets
     * preparePlay queue a stop ahead of a prepare; unknown codes are ignored.
     */
    public class MediaHandler extends Handler {
        public MediaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handle message: " + msg.what);
            switch (msg.what) {
                case MSG_PREPARE:
                    handlePrepare(msg);
                    break;
                case MSG_PLAY:
                    handlePlay();
                    break;
                case MSG_PAUSE:
                    handlePause();
                    break;
                case MSG_STOP:
                    handleStop();
                    break;
                case MSG_RELEASE:
                    handleRelease();
                    break;
                default:
                    break;
            }
        }
    }
}
