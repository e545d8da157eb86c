/*
 * Plays the last-level alert for a message: a bundled birdsong clip through SoundPool plus a
 * vibration pattern, each repeated by a Handler. playBirdsongAndVibrate saves the music volume and
 * posts MSG_PLAY, or defers it until the clip has loaded. MSG_PLAY, only while the activity is
 * marked in front, starts one self-rescheduling chain for sound and one for vibration, each ending
 * at count 2. stop cancels pending messages, invalidates queued plays through a generation counter
 * and restores the saved volume.
 */
package com.huawei.meetime.hismc.framework.meida;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hismc.framework.R;
import com.huawei.meetime.hismc.framework.utils.SharedPreferencesUtils;

import java.util.HashMap;

/**
 * 短信逐级最后一级通知效果
 */
public class StrongNotificationEffectPlayer {
    private static final int MSG_PLAY_VIBRATE = 1;
    private static final int MSG_PLAY_BIRDSONG = 2;
    private static final int MSG_PLAY = 3;

    private static final int AUDIO_ID_BIRDSONG = 1;

    /**
     * A vibrate message whose arg1 is below 2 schedules the next one with arg1 + 1, 3900 ms later,
     * so a chain started at 1 vibrates twice.
     */
    private static final int SEND_VIBRATE_MESSAGE_TIMES = 2;
    private static final int VIBRATE_TIME_INTERVAL = 3900;

    private static final int SEND_BIRDSONG_MESSAGE_TIMES = 2;
    /**
     * 3900 - 400 = 3500 ms between birdsong plays, with the same limit of 2 as vibration.
     */
    private static final int DELAY_BIRDSONG_TIME = 3900 - 400;

    // audio parameter
    private static final int LEFT_VOLUME = 1;
    private static final int RIGHT_VOLUME = 1;
    private static final int PLAY_LOOP = 0;
    private static final int PLAY_RATE = 1;
    private static final int PLAY_SOUND_MAX = 15;
    private static final int PLAY_SOUND_QUALITY = 100;
    private static final int SOUND_PRIORITY = 1;
    private static final int PLAY_PRIORITY = 0;
    /**
     * Fixed music volume used instead of the strong-notification volume while a wired or Bluetooth
     * A2DP headset is on.
     */
    private static final int HEADSET_DEFAULT_VOLUME = 10;
    private static final int INVALID_VOLUME = -1;

    /**
     * Timings alternate off and on starting with off: no delay, 1500 ms vibration, 1900 ms pause,
     * 0 ms vibration, 3400 ms in all, which ends before the 3900 ms repeat.
     */
    private static final long[] VIBRATE_PATTERN_LONG = {0, 1500, 1900, 0};
    private static final int VIBRATE_NO_LOOP = -1;
    private static final String TAG = StrongNotificationEffectPlayer.class.getSimpleName();

    private HashMap<Integer, Integer> mAudioIdMap;
    private SoundPool mSoundPool;
    private AudioManager audioManager;

    private Vibrator mVibrator;
    /**
     * Last count reached: set from arg1 by each vibration, reset to mDefaultPlayNum when loading
     * completes, and set directly when playBirdsongAndVibrate skips playback.
     */
    private int mPlayNum = 0;
    private int mDefaultPlayNum = 0;
    /**
     * Stream ID from the last SoundPool.play; 0 means nothing was started, and stop skips it then.
     */
    private int mCurrentSound;
    /**
     * Bumped by stop; a play task compares it with the value captured when it was queued.
     */
    private volatile int mPlayGeneration;
    private boolean isSoundLoadComplete = false;
    /**
     * Set when a play is requested before loading finishes, so the load listener posts MSG_PLAY
     * itself.
     */
    private boolean isDelayPlay = false;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Music volume saved by playBirdsongAndVibrate and restored by stop.
     */
    private int systemVolume = INVALID_VOLUME;
    private static volatile StrongNotificationEffectPlayer sInstance;

    private int strongNotificationVolume = INVALID_VOLUME;

    private boolean isActivityFront;

    private StrongNotificationEffectPlayer(Context context) {
        LogUtils.info(TAG, "init");
        mAudioIdMap = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
            mSoundPool = new SoundPool.Builder().setMaxStreams(PLAY_SOUND_MAX)
                .setAudioAttributes(audioAttributes).build();
        } else {
            mSoundPool = new SoundPool(PLAY_SOUND_MAX, AudioManager.STREAM_MUSIC,
                PLAY_SOUND_QUALITY);
        }

        // Loading is asynchronous; playback waits for the load-complete listener through
        // isSoundLoadComplete.
        //加载音频完成
        mSoundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            // The deferred count comes from mDefaultPlayNum, not from the msgTimeNum passed to
            // playBirdsongAndVibrate; with default 0 it posts MSG_PLAY with arg1 1, giving two
            // plays of each effect.
            LogUtils.info(TAG, "onLoadComplete isDelayPlay:" + isDelayPlay
                + " ,defaultPlayNum:" + mDefaultPlayNum);
            isSoundLoadComplete = true;
            mPlayNum = mDefaultPlayNum;
            if (isDelayPlay && mPlayNum < 2) {
                Message msg = Message.obtain();
                msg.what = MSG_PLAY;
                msg.arg1 = mDefaultPlayNum + 1;
                mHandler.sendMessage(msg);
            }
        });
        // load returns the sample ID at once, but the clip is only playable after the listener
        // above fires.
        mAudioIdMap.put(AUDIO_ID_BIRDSONG, mSoundPool.load(context, R.raw.birdsong, SOUND_PRIORITY));

        // On failure mVibrator stays null and the vibrate message does nothing.
        Object service = context.getSystemService(Context.VIBRATOR_SERVICE);
        if (service instanceof Vibrator) {
            mVibrator = (Vibrator) service;
        } else {
            LogUtils.error(TAG, "get VIBRATOR_SERVICE fail.");
        }

        Object audioService = context.getSystemService(Context.AUDIO_SERVICE);
        if (audioService instanceof AudioManager) {
            audioManager = (AudioManager) audioService;
        } else {
            LogUtils.error(TAG, "get AudioManager fail.");
        }
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            return;
        }
        LogUtils.info(TAG, "requestAudioFocus");
        // Built once and reused, so abandonAudioFocusRequest releases the same request that was
        // made.
        if (audioFocusRequest == null) {
            audioFocusRequest =
                new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE).build();
        }
        audioManager.requestAudioFocus(audioFocusRequest);
    }

    /**
     * 释放音频焦点
     */
    private void abandonAudioFocusRequest() {
        if (audioManager == null) {
            return;
        }
        if (audioFocusRequest != null) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * 播放音调处理能量
     */
    private void handlePlayVolume() {
        if (audioManager == null) {
            return;
        }
        //蓝牙或者有线耳机不调strong 针对本地逻辑，在对话跳转前处理声音大小
        if (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn()) {
            LogUtils.info(TAG, "setStreamVolume for headset");
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, HEADSET_DEFAULT_VOLUME,
                    PLAY_PRIORITY);
        } else {
            // Without a headset the saved strong-notification volume is used, e.g. 15 when nothing
            // valid was saved and the stream maximum is 15.
            int streamVolume = getStrongNotificationVolume();
            LogUtils.info(TAG, "setStreamVolume " + streamVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, PLAY_PRIORITY);
        }
    }

    /**
     * 播放铃声
     *
     * @param msgTimeNum 播放次数
     */
    private void playBirdsong(int msgTimeNum) {
        LogUtils.info(TAG, "playBirdsong");
        // Dropping a pending birdsong message first restarts the chain at msgTimeNum instead of
        // running two chains at once; playVibrate does the same for vibration.
        if (mHandler.hasMessages(MSG_PLAY_BIRDSONG)) {
            mHandler.removeMessages(MSG_PLAY_BIRDSONG);
        }
        Message birdSongMsg = Message.obtain();
        birdSongMsg.what = MSG_PLAY_BIRDSONG;
        birdSongMsg.arg1 = msgTimeNum;
        mHandler.sendMessage(birdSongMsg);
    }

    /**
     * 播放震动
     *
     * @param num 播放次数
     */
    private void playVibrate(int num) {
        LogUtils.info(TAG, "playVibrate");
        if (mHandler.hasMessages(MSG_PLAY_VIBRATE)) {
            mHandler.removeMessages(MSG_PLAY_VIBRATE);
        }
        Message vibrateMsg = Message.obtain();
        vibrateMsg.what = MSG_PLAY_VIBRATE;
        vibrateMsg.arg1 = num;
        mHandler.sendMessage(vibrateMsg);
    }

    public static StrongNotificationEffectPlayer getInstance() {
        // Created on first use with the application context from AppHolder; after release, the
        // next call builds a new instance with a new SoundPool.
        synchronized (StrongNotificationEffectPlayer.class) {
            if (sInstance == null) {
                synchronized (StrongNotificationEffectPlayer.class) {
                    if (sInstance == null) {
                        sInstance = new StrongNotificationEffectPlayer(
                                AppHolder.getInstance().getContext());
                    }
                }
            }
            return sInstance;
        }
    }

    /**
     * 播放铃声和震动
     *
     * @param msgTimeNum 播放次数
     */
    public void playBirdsongAndVibrate(int msgTimeNum) {
        // With a count of 2 or more, or no AudioManager, only the count is recorded and nothing
        // plays.
        if (audioManager == null || msgTimeNum >= 2) {
            mPlayNum = msgTimeNum;
            return;
        }

        //避免在下面流程中被修改,这里预先记录下system volume
        systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.info(TAG, "playBirdsongAndVibrate systemVolume:" + systemVolume);

        // MSG_PLAY carries msgTimeNum + 1: from 0, when in front, the sound plays at counts 1 and
        // 2, 3500 ms apart, and vibration at 1 and 2, 3900 ms apart; from 1 each plays once.
        if (isSoundLoadComplete) {
            Message msg = Message.obtain();
            msg.what = MSG_PLAY;
            msg.arg1 = msgTimeNum + 1;
            mHandler.sendMessage(msg);
        } else {
            //如果音频未加载完毕，标记后回调时处理
            isDelayPlay = true;
        }
    }

    /**
     * 设置默认的播放次数
     *
     * @param defaultPlayNum 播放次数
     */
    public void setDefaultPlayNum(int defaultPlayNum) {
        mDefaultPlayNum = defaultPlayNum;
    }

    /**
     * 播放音频
     *
     * @param audioId 音频id
     */
    public void playAudioId(int audioId) {
        // Captured on the calling thread; the background task plays only if stop has not run in
        // between, and the shared lock makes that check and the play atomic with respect to stop.
        int generation = mPlayGeneration;
        ThreadExecutor.getInstance().execute(() -> {
            synchronized (this) {
                if (generation != mPlayGeneration) {
                    return;
                }
                LogUtils.info(TAG, "playAudioId " + audioId);
                Integer soundId = mAudioIdMap.get(audioId);
                mCurrentSound = mSoundPool.play(soundId, LEFT_VOLUME, RIGHT_VOLUME, PLAY_PRIORITY,
                    PLAY_LOOP, PLAY_RATE);
                handlePlayVolume();
            }
        });
    }

    /**
     * 停止
     */
    public void stop() {
        LogUtils.info(TAG, "stop");
        abandonAudioFocusRequest();
        if (mHandler.hasMessages(MSG_PLAY_BIRDSONG)) {
            mHandler.removeMessages(MSG_PLAY_BIRDSONG);
        }
        if (mHandler.hasMessages(MSG_PLAY_VIBRATE)) {
            mHandler.removeMessages(MSG_PLAY_VIBRATE);
        }
        synchronized (this) {
            // Any play task queued before this point now sees a different generation and returns
            // without playing.
            mPlayGeneration++;
            if (mCurrentSound != 0) {
                mSoundPool.stop(mCurrentSound);
            }
        }
        if (mVibrator != null) {
            mVibrator.cancel();
        }
        if (audioManager == null) {
            return;
        }
        int currentSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // If the music volume changed during the alert, the current value, when no headset is on,
        // becomes the new strong-notification volume before the saved one is restored; e.g. saved
        // 5, alert set 12, user lowered to 9: 9 is stored and 5 restored.
        if (systemVolume != INVALID_VOLUME && currentSystemVolume != systemVolume) {
            if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothA2dpOn()) {
                setStrongNotificationVolume(currentSystemVolume);
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    systemVolume, PLAY_PRIORITY);
            LogUtils.info(TAG, "currentSystemVolume:" + currentSystemVolume
                    + " restoreSystemVolume:" + systemVolume);
        }
        // Cleared so a second stop does not restore the volume again.
        systemVolume = INVALID_VOLUME;
    }

    /**
     * 设置Activity当前是否在前台
     *
     * @param activityFront 是否在前台
     */
    public void setActivityFront(boolean activityFront) {
        isActivityFront = activityFront;
        // Focus is requested only on entering the front; leaving it just clears the flag, and
        // focus is abandoned in stop.
        if (activityFront) {
            requestAudioFocus();
        }
    }

    /**
     * 获取播放次数
     *
     * @return 播放次数
     */
    public int getPlayNum() {
        return mPlayNum;
    }

    /**
     * get strong notification volume
     *
     * @return strong notification volume
     */
    public int getStrongNotificationVolume() {
        int volume = strongNotificationVolume;
        // Loaded lazily from preferences; a stored value below 0 or above the stream maximum, e.g.
        // -1 with maximum 15, becomes 15 and is written back.
        if (volume == INVALID_VOLUME) {
            int smcVolume = SharedPreferencesUtils.getSmcStrongNotificationVolume();
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (smcVolume < 0 || smcVolume > maxVolume) {
                smcVolume = maxVolume;
            }
            setStrongNotificationVolume(smcVolume);
            volume = smcVolume;
        }
        return volume;
    }

    /**
     * set strong notification volume
     *
     * @param playVolume played volume
     */
    public void setStrongNotificationVolume(int playVolume) {
        LogUtils.info(TAG, "setStrongNotificationVolume " + playVolume);
        // The cached value changes at once while the preference write runs on ThreadExecutor.
        strongNotificationVolume = playVolume;

        ThreadExecutor.getInstance().execute(() ->
                SharedPreferencesUtils.setSmcStrongNotificationVolume(playVolume));
    }

    /**
     * 释放资源
     */
    public void release() {
        // The singleton is cleared immediately, but SoundPool is released later on ThreadExecutor.
        sInstance = null;
        ThreadExecutor.getInstance().execute(() -> {
            LogUtils.info(TAG, "release SoundPool");
            mSoundPool.release();
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, which
     * is the first caller of getInstance.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_VIBRATE:
                    if (mVibrator == null) {
                        break;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mVibrator.vibrate(
                            VibrationEffect.createWaveform(VIBRATE_PATTERN_LONG, VIBRATE_NO_LOOP));
                    } else {
                        mVibrator.vibrate(VIBRATE_PATTERN_LONG, VIBRATE_NO_LOOP);
                    }
                    // getPlayNum therefore reports the vibration count, not the birdsong count.
                    mPlayNum = msg.arg1;
                    LogUtils.info(TAG, "play vibrate times:" + msg.arg1);
                    if (msg.arg1 < SEND_VIBRATE_MESSAGE_TIMES) {
                        Message nextMessage = Message.obtain();
                        nextMessage.what = MSG_PLAY_VIBRATE;
                        nextMessage.arg1 = msg.arg1 + 1;
                        mHandler.sendMessageDelayed(nextMessage, VIBRATE_TIME_INTERVAL);
                    }
                    break;
                case MSG_PLAY_BIRDSONG:
                    LogUtils.info(TAG, "play birdsong times:" + msg.arg1);
                    playAudioId(AUDIO_ID_BIRDSONG);
                    if (msg.arg1 < SEND_BIRDSONG_MESSAGE_TIMES) {
                        Message nextMessage = Message.obtain();
                        nextMessage.what = MSG_PLAY_BIRDSONG;
                        nextMessage.arg1 = msg.arg1 + 1;
                        mHandler.sendMessageDelayed(nextMessage, DELAY_BIRDSONG_TIME);
                    }
                    break;
                case MSG_PLAY:
                    LogUtils.info(TAG, "MSG_PLAY isActivityFront:" + isActivityFront);
                    // When the activity is not in front the request is dropped, and nothing in
                    // this class retries it.
                    if (isActivityFront) {
                        playBirdsong(msg.arg1);
                        playVibrate(msg.arg1);
                    }
                    break;
                default:
                    LogUtils.error(TAG, "handleMessage default:" + msg.what);
                    break;
            }
        }
    };
}
