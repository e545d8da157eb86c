/*
 * Plays voice and video message recordings through one process-wide MediaPlayer that is created
 * lazily and reused across messages. A start request registers the proximity listener, takes audio
 * focus, resets the player onto the new file, picks speech or music audio attributes from the
 * current output route, seeks to the saved position and starts. For video paths, a floating
 * texture view's surface is attached to the same player. Pause stores the current position in
 * shared state so a later start or an audio-focus regain resumes there, while stop and release
 * reset it to zero; a softly held callback is told when playback completes or is replaced.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Message;
import android.text.TextUtils;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AudioFocusManager;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.model.MessageFileItem;
import com.huawei.message.chat.ui.MessageChatHandler;
import com.huawei.message.receiver.DeviceWearDetectionReceiver;
import com.huawei.utils.VideoUtils;

import java.io.IOException;
import java.lang.ref.SoftReference;

/**
 * Manages audio playback behaviors
 *
 */
public class AudioPlayer {
    private static final String TAG = AudioPlayer.class.getSimpleName();

    /**
     * Single instance, created and checked only while holding S_LOCK in getInstance.
     */
    private static AudioPlayer sAudioPlay;

    private static final Object S_LOCK = new Object();

    private Context mContext;

    /**
     * Created by init and set to null only by releaseAudioPlayer; most public methods check it
     * first and return 0, false or nothing when it is absent.
     */
    private MediaPlayer mPlayer;

    private Surface mSurface;

    /**
     * Zero means no current message; startAudio sets it only after the player has actually
     * started, and clearAudioPlayData and releaseAudioPlayer reset it.
     */
    private long mMessageId = 0;

    /**
     * Last path that started successfully; the audio focus listener passes it back to startAudio
     * when focus returns.
     */
    private String mAudioPath;

    /**
     * Resume position in milliseconds, which startAudio seeks to before starting. pauseAudio and
     * setPlayTime set it; stopAudio, clearAudioPlayData and releaseAudioPlayer zero it.
     */
    private int mPlayTime = 0;

    private MessageProximitySensor mMessageProximitySensor;

    private DeviceWearDetectionReceiver wearDetectionReceiver;

    private AudioFocusManager mAudioFocusManager;
    /**
     * Held softly, so if the callback object is reclaimed under memory pressure,
     * processAudioPlayerCallBack quietly does nothing.
     */
    private SoftReference<AudioPlayerCallBack> mAudioPlayerCallBack;

    private AudioPlayer(Context context) {
        mContext = context;
        mMessageProximitySensor = new MessageProximitySensor(mContext);
    }

    /**
     * getInstance
     *
     * @return AudioPlayer
     */
    public static AudioPlayer getInstance() {
        // Both the lazy creation and the sensor re-creation happen under the lock, so concurrent
        // callers get one instance and one sensor.
        synchronized (S_LOCK) {
            if (sAudioPlay == null) {
                sAudioPlay = new AudioPlayer(AppHolder.getInstance().getContext());
            }
            if (sAudioPlay.mMessageProximitySensor == null) {
                sAudioPlay.mMessageProximitySensor = new MessageProximitySensor(
                    AppHolder.getInstance().getContext());
            }
            return sAudioPlay;
        }
    }

    /**
     * Bluetooth output or a wired headset selects media attributes; otherwise the earpiece
     * preference selects speech with voice-communication usage, and the speaker falls back to
     * media. It reads mAudioFocusManager, so init must have run. MediaPlayer applies attributes
     * only when they are set before prepare.
     */
    private void changeAudioStreamType() {
        if (BluetoothApiUtil.isAudioOutToBt(mContext) ||
            getInstance().isWiredHeadSetOn()) {
            setStreamToMusic();
        } else if (AudioVideoUtil.isAudioPlayUseEarpiece()) {
            LogUtils.info(TAG, "changeAudioStreamType: set type speech.");
            mPlayer.setAudioAttributes(
                new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .build());
        } else {
            setStreamToMusic();
        }
    }

    private void setStreamToMusic() {
        LogUtils.info(TAG, "setStreamToMusic: set type music.");
        mPlayer.setAudioAttributes(
            new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .build());
    }

    private void startAudio(String path, long messageId) {
        LogUtils.info(TAG, "startAudio: message id is " + messageId);
        // The first call builds the player, focus manager and video views through init; later
        // calls only re-attach the focus listener to the existing manager.
        if (mPlayer == null) {
            init(path);
        } else {
            mAudioFocusManager.setAudioFocusListener(mAudioFocusListener);
        }

        // This check comes after init, so an empty path still creates the player before returning
        // without playing.
        if (TextUtils.isEmpty(path)) {
            LogUtils.error(TAG, "startAudio: the audio path is empty.");
            return;
        }

        try {
            // reset returns a reused player to the idle state; setDataSource would throw
            // IllegalStateException on a player that has already been prepared or started.
            mPlayer.reset();
            mPlayer.setDataSource(path);
            changeAudioStreamType();
            mPlayer.prepare();
            LogUtils.info(TAG, "startAudio: begin to start audio player.");
            // Example: paused at 4200 ms and started again with the same position, so playback
            // resumes at 4200; after stopAudio the position is 0 and playback starts from the
            // beginning.
            mPlayer.seekTo(mPlayTime, MediaPlayer.SEEK_CLOSEST);
            mPlayer.start();
            // Recorded only on success; on IOException or IllegalStateException the previous path
            // and message id stay in place.
            mAudioPath = path;
            mMessageId = messageId;
        } catch (IOException e) {
            LogUtils.error(TAG, "record file not find.");
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "startAudio: mPlayer start occur state exception.");
        }
    }

    /**
     * updateAudioPlayState
     *
     * @param msgItem msg item
     * @param handler handler
     */
    public static void updateAudioPlayState(MessageFileItem msgItem, MessageChatHandler handler) {
        if (msgItem == null || handler == null) {
            return;
        }

        LogUtils.info(TAG, "updateAudioPlayState: message id is " + msgItem.getMessageId());
        Message message = Message.obtain();
        // The handler receives the item under what code 202; a null item or handler sends nothing.
        message.what = 202;
        message.obj = msgItem;
        handler.sendMessage(message);
    }

    /**
     * clearAudioPlayData
     */
    public void clearAudioPlayData() {
        // Clears identity and position but leaves the player, focus and receiver untouched; the
        // path becomes an empty string, whereas releaseAudioPlayer sets it to null.
        LogUtils.info(TAG, "clearAudioPlayData: message is " + mMessageId);
        mMessageId = 0;
        mAudioPath = "";
        mPlayTime = 0;
    }

    /**
     * setAudioMessageId
     *
     * @param messageId message id
     */
    public void setAudioMessageId(long messageId) {
        LogUtils.info(TAG, "setAudioMessageId: messageId is " + messageId);
        mMessageId = messageId;
    }

    /**
     * setPlayTime
     *
     * @param playTime play time
     */
    public void setPlayTime(int playTime) {
        LogUtils.info(TAG, "setPlayTime: playTime is " + playTime);
        mPlayTime = playTime;
    }

    /**
     * getPlayTime
     *
     * @return play time, or 0 if there is no player
     */
    public int getPlayTime() {
        // Returns the stored resume position, not the live position, and reports 0 whenever no
        // player exists, even if setPlayTime stored a value.
        if (mPlayer == null) {
            return 0;
        }
        LogUtils.info(TAG, "getPlayTime: mPlayTime is " + mPlayTime);
        return mPlayTime;
    }

    /**
     * getAudioMessageId
     *
     * @return mMessageId
     */
    public long getAudioMessageId() {
        return mMessageId;
    }

    /**
     * getAudioCurrentPosition
     *
     * @return int
     */
    public int getAudioCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        // The live position straight from the player, unlike getPlayTime's saved value.
        return mPlayer.getCurrentPosition();
    }

    /**
     * getAudioDuration
     *
     * @return int
     */
    public int getAudioDuration() {
        if (mPlayer == null) {
            return 0;
        }
        // getDuration throws in invalid player states such as idle or error; those cases are
        // reported as 0.
        try {
            return mPlayer.getDuration();
        } catch (IllegalStateException exception) {
            LogUtils.error(TAG, "getAudioDuration exception");
            return 0;
        }
    }

    /**
     * Used to determine whether the audio player is playing
     * 
     * @return whether the audio player is playing
     */
    public boolean isPlaying() {
        if (mPlayer != null) {
            // An IllegalStateException from the player is treated as not playing, so callers such
            // as stopAudio and pauseAudio skip the stop or pause.
            try {
                LogUtils.info(TAG, "isPlaying = " + mPlayer.isPlaying());
                return mPlayer.isPlaying();
            } catch (IllegalStateException exception) {
                LogUtils.error(TAG, "isPlaying IllegalStateException");
                return false;
            }
        } else {
            LogUtils.info(TAG, "isPlaying is false");
            return false;
        }
    }

    /**
     * stopAudio
     */
    public void stopAudio() {
        LogUtils.info(TAG, "stopAudio");
        // Zeroed before the null check, so even without a player the next start begins from the
        // beginning. The player is stopped but kept, and startAudio's reset reuses it.
        mPlayTime = 0;
        if (mPlayer == null) {
            LogUtils.info(TAG, "stopAudio: the mPlayer is null, return.");
            return;
        }
        if (isPlaying()) {
            LogUtils.info(TAG, "stopAudio: the mPlayer is playing, and stop and release it.");
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "stopAudio: mPlayer stop and release occur exception");
            }
        }
        // The proximity listener is removed only when the sensor does not report near; otherwise
        // it stays registered.
        if (mMessageProximitySensor != null && !mMessageProximitySensor.getIsNear()) {
            mMessageProximitySensor.unRegisterListener();
        }
    }

    /**
     * pauseAudio
     */
    public void pauseAudio() {
        if (mPlayer == null) {
            LogUtils.info(TAG, "pauseAudio: the mPlayer is null, return.");
            return;
        }
        if (isPlaying()) {
            LogUtils.info(TAG, "pauseAudio: the mPlayer is playing, and pause it.");
            try {
                // The position is read before pausing and then sought again after the pause.
                // Example: pausing at 3500 ms stores 3500 and leaves the player positioned there.
                mPlayTime = getAudioCurrentPosition();
                LogUtils.info(TAG, "pauseAudio: mPlayTime is " + mPlayTime);
                mPlayer.pause();
                seekToPlayTime(mPlayTime);
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "pauseAudio: mPlayer pause occur exception");
            }
        }
    }

    /**
     * releaseAudioPlayer
     */
    public void releaseAudioPlayer() {
        // Teardown runs in this order: playback state, audio focus, the focus manager instance,
        // the wear receiver, the callback, the proximity listener and finally the player.
        LogUtils.info(TAG, "releaseAudioPlayer");
        mAudioPath = null;
        mMessageId = 0;
        mPlayTime = 0;
        AudioFocusManager.releaseAudioFocus(AppHolder.getInstance().getContext());
        // mAudioFocusManager is reassigned only in init, which runs again on the next start
        // because mPlayer is nulled below.
        AudioFocusManager.releaseInstance();
        unRegisterWearDetectionReceiver();
        if (mAudioPlayerCallBack != null) {
            mAudioPlayerCallBack = null;
        }

        if (mMessageProximitySensor != null && !mMessageProximitySensor.getIsNear()) {
            mMessageProximitySensor.unRegisterListener();
        }

        if (mPlayer != null) {
            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "releaseAudioPlayer: mPlayer release occur exception");
            } finally {
                // The finally block guarantees release and nulling even when stop throws because
                // the player is in an invalid state.
                mPlayer.release();
                mPlayer = null;
            }
        }
    }

    /**
     * startAudioPlayer
     *
     * @param path audio path
     * @param messageId message id
     */
    public void startAudioPlayer(final String path, long messageId) {
        // Without a context, nothing is registered or played.
        if (mContext == null) {
            return;
        }
        LogUtils.info(TAG, "startAudioPlayer");

        if (mMessageProximitySensor == null) {
            mMessageProximitySensor = new MessageProximitySensor(mContext);
        }

        // The listener and audio focus are set up before startAudio, so they are active even if
        // the start fails. The wear receiver is registered unless one is already registered.
        mMessageProximitySensor.registerListener();
        // Proximity listening and audio focus are set up before startAudio, so both stay active
        // even if the start fails.
        AudioFocusManager.setAudioFocus(mContext.getApplicationContext());
        startAudio(path, messageId);
        // Video message paths also start the floating video player once the MediaPlayer has been
        // started.
        if (AudioVideoUtil.isVideoMsgPath(path)) {
            FloatVideoPlayManager.getInstance().startAudioVideoPlayer();
        }
        registerWearDetectionReceiver();
    }

    /**
     * stopAudioPlayer
     */
    public void stopAudioPlayer() {
        LogUtils.info(TAG, "stopAudioPlayer");
        // Releases focus, stops playback and drops the wear receiver, but keeps the player for
        // reuse.
        AudioFocusManager.releaseAudioFocus(mContext);
        stopAudio();
        unRegisterWearDetectionReceiver();
    }

    /**
     * pauseAudioPlayer
     */
    public void pauseAudioPlayer() {
        LogUtils.info(TAG, "pauseAudioPlayer");
        if (mPlayer == null) {
            LogUtils.info(TAG, "pauseAudioPlayer: the mPlayer is null, return.");
            return;
        }
        // Focus is released before pausing; the wear receiver stays registered, unlike in
        // stopAudioPlayer.
        AudioFocusManager.releaseAudioFocus(mContext);
        pauseAudio();
    }

    /**
     * getAudioPlayMode
     *
     * @return int
     */
    public int getAudioPlayMode() {
        // switchAudioPlayMode runs first so earpiece routing is applied before the mode is
        // reported. A wired headset gives -1, a Bluetooth connection gives 3, and otherwise
        // devicesDefaultMode decides.
        switchAudioPlayMode();
        if (isWiredHeadSetOn()) {
            return -1;
        } else if (AudioVideoUtil.isBluetoothConnected()) {
            return 3;
        } else {
            return devicesDefaultMode();
        }
    }

    private int devicesDefaultMode() {
        // Speaker playback gives 4 when the stream volume is reported too low and -1 otherwise;
        // earpiece playback gives 2.
        if (AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
            if (isNeedTurnUpVolume()) {
                return 4;
            } else {
                return -1;
            }
        } else {
            // Earpiece
            return 2;
        }
    }

    /**
     * switchAudioPlayMode
     */
    public void switchAudioPlayMode() {
        // Routing is changed only when neither Bluetooth nor a wired headset is connected, and
        // only toward the earpiece.
        if (!AudioVideoUtil.isBluetoothConnected() && !isWiredHeadSetOn()) {
            if (AudioVideoUtil.isAudioPlayUseEarpiece()) {
                switchToEarpiece();
            } else {
                LogUtils.info(TAG, "Speaker playback, no need to switch");
            }
        }
    }

    /**
     * switchToEarpiece
     */
    public void switchToEarpiece() {
        // This and the following switch and query methods delegate to mAudioFocusManager, which
        // init assigns, so they require a player to have been initialised.
        mAudioFocusManager.changeToEarpiece();
    }

    /**
     * switchToSpeaker
     */
    public void switchToSpeaker() {
        mAudioFocusManager.changeToSpeaker();
    }

    /**
     * switchToHeadset
     */
    public void switchToHeadset() {
        mAudioFocusManager.changeToHeadset();
    }

    /**
     * switchToBluetooth
     */
    public void switchToBluetooth() {
        mAudioFocusManager.changeToBluetooth();
    }

    /**
     * isWiredHeadSetOn
     *
     * @return boolean
     */
    public boolean isWiredHeadSetOn() {
        return mAudioFocusManager.istWiredHeadSetOn();
    }

    /**
     * isBluetoothOn
     *
     * @return boolean
     */
    public boolean isBluetoothOn() {
        return mAudioFocusManager.isBluetoothOn();
    }

    /**
     * isNeedTurnUpVolume
     *
     * @return boolean
     */
    public boolean isNeedTurnUpVolume() {
        return mAudioFocusManager.isStreamVolumeTooLow();
    }

    public MessageProximitySensor getMessageProximitySensor() {
        return mMessageProximitySensor;
    }

    /**
     * audio completion listener
     *
     */
    public class AudioPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Notifies the registered callback and drops the wear receiver; the player, focus and
            // saved position are left as they are.
            LogUtils.info(TAG, "AudioPlayerOnCompletionListener: onCompletion "
                + "audio play completed, " + "message id is " + mMessageId);
            processAudioPlayerCallBack();
            unRegisterWearDetectionReceiver();
        }
    }

    /**
     * init
     *
     * @param path mPlayer path
     */
    public void init(String path) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(new AudioPlayerOnCompletionListener());
            // Returning false means MediaPlayer also calls the completion listener after an error,
            // so the callback fires in that case too.
            mPlayer.setOnErrorListener((MediaPlayer mp, int arg1, int arg2) -> {
                LogUtils.error(TAG, "onError: arg1: " + arg1 + ", arg2: " + arg2);
                return false;
            });

            // Init a texture view used to play video messages
            initVideoMsgPlayer(path);
            // The focus manager is fetched only here, so it exists only after the first player has
            // been created.
            mAudioFocusManager = AudioFocusManager.getInstance(mContext);
            mAudioFocusManager.setAudioFocusListener(mAudioFocusListener);
        } else {
            try {
                // An existing player is stopped if playing, and the callback is notified so the
                // previous playback's listener learns it ended.
                if (isPlaying()) {
                    LogUtils.info(TAG, "init : mPlayer is playing.");
                    mPlayer.stop();
                }
            } catch (IllegalStateException e) {
                LogUtils.error(TAG, "stopRing IllegalStateException");
            }
            processAudioPlayerCallBack();
        }
    }

    /**
     * Initialization of video messages to play
     *
     * @param path video path
     */
    private void initVideoMsgPlayer(String path) {
        // The display view is sized from the file's video dimensions and resized whenever the
        // player reports a new video size. The surface is attached later, when the texture view
        // reports that it is available.
        Size videoSize = VideoUtils.getVideoSize(path);
        FloatVideoPlayManager.getInstance()
            .initDisplayView(mContext, videoSize.getWidth(), videoSize.getHeight());
        FloatVideoPlayManager.getInstance().initPlayWindow(mContext);
        mPlayer.setOnVideoSizeChangedListener((mp, arg1, arg2) -> {
            FloatVideoPlayManager.getInstance().updateDisplayView(mContext, arg1, arg2);
            FloatWindowHelper.updateTextureViewSize(mp,
                FloatVideoPlayManager.getInstance().getFloatTextureView());
        });
        FloatVideoPlayManager.getInstance()
            .getFloatTextureView()
            .setSurfaceTextureListener(new MySurfaceTextureListener());
    }

    /**
     * Losing focus pauses playback and saves the position; regaining it restarts the saved path
     * and message, so playback resumes from mPlayTime.
     */
    private AudioFocusManager.AudioFocusListener mAudioFocusListener =
        new AudioFocusManager.AudioFocusListener() {

            @Override
            public void pauseAudioFocusChange() {
                LogUtils.info(TAG, "AudioFocusListener, pauseAudioFocusChange");
                pauseAudio();
            }

            @Override
            public void playAudioFocusChange() {
                LogUtils.info(TAG, "AudioFocusListener, playAudioFocusChange");
                startAudio(mAudioPath, mMessageId);
            }
        };

    /**
     * seekToPlayTime
     *
     * @param timeMs play time in ms
     */
    public void seekToPlayTime(int timeMs) {
        // A no-op without a player; seek failures in invalid states are logged and ignored.
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.seekTo(timeMs, MediaPlayer.SEEK_CLOSEST);
        } catch (IllegalStateException e) {
            LogUtils.error(TAG, "seekToPlayTime exception");
        }
    }

    /**
     * abandonAudioFocus
     */
    public void abandonAudioFocus() {
        LogUtils.info(TAG, "abandonAudioFocus");
        AudioFocusManager.releaseAudioFocus(mContext);
    }

    /**
     * AudioPlayerCallBack
     *
     */
    public interface AudioPlayerCallBack {
        /**
         * onCompletionListener
         */
        void onCompletionListener();
    }

    /**
     * registerCallBack
     *
     * @param audioPlayerCallBack audio player callback
     */
    public void registerCallBack(@NonNull AudioPlayerCallBack audioPlayerCallBack) {
        // Replaces any earlier callback; only one is held at a time.
        mAudioPlayerCallBack = new SoftReference<>(audioPlayerCallBack);
    }

    private void processAudioPlayerCallBack() {
        if (mAudioPlayerCallBack != null) {
            AudioPlayerCallBack requestCallBack = mAudioPlayerCallBack.get();
            if (requestCallBack != null) {
                requestCallBack.onCompletionListener();
            }
        }
    }

    private void registerWearDetectionReceiver() {
        // At most one receiver is held, so repeated starts do not register duplicates.
        if (wearDetectionReceiver != null) {
            return;
        }
        wearDetectionReceiver = new DeviceWearDetectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.bluetooth.WEAR_STATE_UPDATE_FULL");
        // Only broadcasters holding the Bluetooth permission can deliver to this receiver.
        mContext.registerReceiver(wearDetectionReceiver, intentFilter,
            "android.permission.BLUETOOTH", null);
    }

    private void unRegisterWearDetectionReceiver() {
        // Unregistering is skipped when no receiver is held. This avoids an
        // IllegalArgumentException from unregistering a receiver that is not registered.
        if (wearDetectionReceiver != null) {
            // After unregistering, the field is nulled so a later register call can create a fresh
            // receiver.
            mContext.unregisterReceiver(wearDetectionReceiver);
            wearDetectionReceiver = null;
        }
    }

    public class MySurfaceTextureListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            LogUtils.info(TAG, "onSurfaceTextureAvailable: arg1: " + width + ", arg2: " + height);
            // Wraps the texture in a Surface so the shared player renders video frames into the
            // floating view.
            mSurface = new Surface(surface);
            mPlayer.setSurface(mSurface);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            LogUtils.info(TAG, "onSurfaceTextureDestroyed");
            // Destroying the view tears down the whole player first; returning false tells
            // TextureView not to release the SurfaceTexture itself.
            releaseAudioPlayer();
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            return false;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    }
}
