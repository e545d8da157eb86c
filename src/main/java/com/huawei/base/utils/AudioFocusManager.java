/*
 * Manages audio focus and audio output routing through one shared AudioManager. setAudioFocus gets
 * the lazily created singleton and requests transient media focus; the request's callback,
 * mAudioFocusChangeListener, updates mIsAudioFocus and tells the registered AudioFocusListener to
 * play or pause. mIsAudioFocus is the state shared by request and abandon: a request while it is
 * set does nothing, and an abandon while it is clear does nothing. releaseInstance drops focus,
 * both listeners and the singleton, so the next getInstance builds a fresh object. Static helpers
 * report active recording sources, and instance methods switch output between speaker, earpiece,
 * headset and Bluetooth SCO.
 */
package com.huawei.base.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaRecorder;

import androidx.annotation.NonNull;

import com.huawei.meetime.vendor.api.media.AudioManagerApi;

import java.util.List;

/**
 * <p>
 * Auto focus management class. The logic of this class is to get the audio focus and then execute the operation that saved by our
 * projects. When we lost the audio focus, we will execute another operation.
 * AudioFocusManager--》AudioFocusListener--》use api--》playAudioFocusChange/pauseAudioFocusChange according to the status
 * </p>
 *
 */
public class AudioFocusManager {
    private static final String TAG = AudioFocusManager.class.getSimpleName();

    private static final Object LOCK = new Object();

    private static final int SDK_VERSION_EIGHT = 8;

    private static final int SDK_VERSION_TWENTY_SIX = 26;

    /**
     * Created by getInstance under LOCK and cleared by releaseInstance.
     */
    private static AudioFocusManager sInstance;

    private Context mContext;

    private AudioManager mAudioManager;

    /**
     * Set when focus is granted or gained and cleared on loss or abandon; it gates both
     * requestAudioFocus and abandonAudioFocus.
     */
    private boolean mIsAudioFocus;

    /**
     * Kept so that abandonAudioFocusRequest receives the same request object that was granted.
     */
    private AudioFocusRequest mAudioFocusRequest;

    /**
     * Receives play and pause calls on focus changes; setAudioFocusListener replaces it.
     */
    private AudioFocusListener mAudioFocusListener;

    private AudioFocusManager(Context context) {
        this.mContext = context;
        // With a null context, mAudioManager stays null, and every method that checks it becomes a
        // no-op or returns false.
        if (null != mContext) {
            mAudioManager = context.getSystemService(AudioManager.class);
        }
    }

    /**
     * AudioFocusChange回调监听类
     */
    private OnAudioFocusChangeListener mAudioFocusChangeListener = new OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            LogUtils.info(TAG, "onAudioFocusChange: focusChange is " + focusChange);
            // Example: AUDIOFOCUS_LOSS_TRANSIENT, when another app briefly takes focus, clears the
            // flag and asks the listener to pause. AUDIOFOCUS_GAIN sets the flag and asks it to
            // play.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    if (null != mAudioFocusListener) {
                        LogUtils.info(TAG, "onAudioFocusChange: begin to play audio.");
                        mAudioFocusListener.playAudioFocusChange();
                    }
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    mIsAudioFocus = false;
                    abandonAudioFocus();
                    if (null != mAudioFocusListener) {
                        LogUtils.info(TAG, "onAudioFocusChange: begin to pause audio.");
                        mAudioFocusListener.pauseAudioFocusChange();
                    }
                    break;
                }
                // Transient gains only update the flag; the listener is not called for them.
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                    mIsAudioFocus = true;
                    requestAudioFocus();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 检查AudioManager是否可用
     *
     * @return AudioManager是否已获取
     */
    private boolean checkAudioFocusIsBeingUsed() {
        // Reports only whether an AudioManager was obtained, not whether focus is currently in
        // use.
        if (mAudioManager == null) {
            return false;
        }
        return true;
    }

    /**
     * 获取AudioFocusManager对象
     *
     * @param context
     * @return AudioFocusManager
     */
    public static AudioFocusManager getInstance(@NonNull Context context) {
        // The first caller's context decides which AudioManager is used; contexts passed later are
        // ignored until releaseInstance clears the singleton.
        synchronized (LOCK) {
            if (null == sInstance) {
                sInstance = new AudioFocusManager(context);
            }
            return sInstance;
        }
    }

    private boolean isHasAudioFocus() {
        return mIsAudioFocus;
    }

    private boolean isInit() {
        // releaseInstance nulls mAudioFocusChangeListener, so after a release this object counts
        // as uninitialised and will neither request nor abandon focus.
        return null != mAudioManager && null != mAudioFocusChangeListener;
    }

    // 判断是否有应用正在录音
    public static boolean isRecording(Context context) {
        AudioManager audioManager = context.getSystemService(AudioManager.class);
        // Any active recording configuration visible to this app counts as recording in progress.
        List audioUnAvailable = audioManager.getActiveRecordingConfigurations();
        if (audioUnAvailable.isEmpty()) {
            // 没有录音应用
            return false;
        } else {
            return true;
        }
    }

    public static boolean isRecordingActive() {
        boolean isVoice = false;
        // Returns true if any of five sources is active: VOICE_RECOGNITION, VOICE_COMMUNICATION,
        // VOICE_CALL, MIC or CAMCORDER. Example: with only MIC active, the first two checks leave
        // isVoice false, and the MIC test then returns true.
        if (AudioManagerApi.create().isSourceActive(MediaRecorder.AudioSource.VOICE_RECOGNITION) ||
            AudioManagerApi.create().isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION)) {
            isVoice = true;
        }
        // Keeps isVoice true if it is already set; otherwise it becomes whether VOICE_CALL is
        // active.
        if (AudioManagerApi.create().isSourceActive(MediaRecorder.AudioSource.VOICE_CALL) || isVoice) {
            isVoice = true;
        } else {
            isVoice = false;
        }
        if (AudioManagerApi.create().isSourceActive(MediaRecorder.AudioSource.MIC) ||
            AudioManagerApi.create().isSourceActive(MediaRecorder.AudioSource.CAMCORDER) || isVoice) {
            return true;
        }
        return false;
    }

    public static boolean isVoiceActive() {
        // Only VOICE_COMMUNICATION counts here, so a plain microphone recording returns false.
        return AudioManagerApi.create().isSourceActive(MediaRecorder.AudioSource.VOICE_COMMUNICATION);
    }

    public static void releaseAudioFocus(Context context) {
        LogUtils.info(TAG, "releaseAudioFocus ");
        if (context == null) {
            return;
        }
        // getInstance creates the singleton if none exists, so a release can build a fresh
        // instance just to reset the mode.
        AudioFocusManager audioFocusManager = AudioFocusManager.getInstance(context);
        if (audioFocusManager.isHasAudioFocus()) {
            audioFocusManager.abandonAudioFocus();
        }
        //播放模式恢复
        audioFocusManager.resetAudioPlayMode();
    }

    public static synchronized void releaseInstance() {
        LogUtils.info(TAG, "releaseInstance");
        if (sInstance != null) {
            // Abandon has to run before the listener fields are nulled, because abandonAudioFocus
            // returns early once isInit sees a null change listener.
            sInstance.abandonAudioFocus();
            sInstance.mAudioFocusListener = null;
            sInstance.mAudioFocusChangeListener = null;
        }
        sInstance = null;
    }

    /**
     * 请求获取系统音频焦点
     */
    private void requestAudioFocus() {
        LogUtils.info(TAG, "requestAudioFocus: mIsAudioFocus = " + mIsAudioFocus);
        // Returns early while focus is already held, so repeated calls send only one request.
        if (mIsAudioFocus) {
            return;
        }
        if (mAudioManager == null) {
            return;
        }
        int result = 0;
        // request the audio focus
        LogUtils.info(TAG, "requestAudioFocus: version sdk is bigger than twenty six.");
        // When this object has been released, isInit is false, result stays 0 and the request is
        // logged as failed.
        if (isInit()) {
            // The request asks for transient focus with media usage and movie content attributes.
            // Accepting delayed gain lets the system answer AUDIOFOCUS_REQUEST_DELAYED; the real
            // gain then arrives later through the callback.
            mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(mAudioFocusChangeListener)
                    .build();
            result = mAudioManager.requestAudioFocus(mAudioFocusRequest);
        }
        // Only an immediate grant sets the flag here; failed or delayed results are only logged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mIsAudioFocus = true;
        } else {
            LogUtils.error(TAG, "requestAudioFocus request Audio Focus result = " + result);
        }
    }

    /**
     * Entry point for callers: a null context only logs a warning, and focus is requested only
     * when an AudioManager exists.
     */
    public static void setAudioFocus(Context context) {
        if (null == context) {
            LogUtils.warn(TAG, "setAudioFocus: context is null, return.");
            return;
        }
        AudioFocusManager manager = AudioFocusManager.getInstance(context);
        boolean focusingUsing = manager.checkAudioFocusIsBeingUsed();
        if (focusingUsing) {
            manager.requestAudioFocus();
        }
    }

    /**
     * 监听焦点变化的回调接口
     */
    public interface AudioFocusListener {
        /**
         * 获得音频焦点的操作接口方法
         */
        void playAudioFocusChange();

        /**
         * 失去音频焦点的操作接口方法
         */
        void pauseAudioFocusChange();
    }

    /**
     * 取消音频焦点监听
     */
    public void abandonAudioFocus() {
        // Each guard returns quietly, so abandoning is a no-op unless a request was granted and is
        // still marked as held.
        if (!isInit()) {
            return;
        }
        if (!mIsAudioFocus) {
            return;
        }
        if (mAudioManager == null) {
            return;
        }
        if (mAudioFocusRequest == null) {
            return;
        }
        mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
        // Clearing the flag allows the next requestAudioFocus call to go through.
        mIsAudioFocus = false;
    }

    // 以下是声音输出切换功能
    public void changeToBluetooth() {
        if (mAudioManager == null) {
            return;
        }
        // Bluetooth output uses communication mode, starts the SCO link, routes audio to it and
        // turns the speaker off.
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
        mAudioManager.setSpeakerphoneOn(false);
    }

    public void changeToEarpiece() {
        if (mAudioManager == null) {
            return;
        }
        // Earpiece and headset both turn the speaker off under communication mode, and the system
        // then picks the wired headset when one is plugged in.
        mAudioManager.setSpeakerphoneOn(false); // 关闭扬声器
        // 把声音设定成Earpiece（听筒）出来，设定为正在通话中
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    public void changeToHeadset() {
        if (mAudioManager == null) {
            return;
        }
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.setSpeakerphoneOn(false);
    }

    public void changeToSpeaker() {
        if (mAudioManager == null) {
            return;
        }
        // Speaker output uses MODE_NORMAL, unlike the other routes, which use communication mode.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        // 打开扬声器播放
        mAudioManager.setSpeakerphoneOn(true);
    }

    public boolean isBluetoothOn() {
        if (mAudioManager == null) {
            return false;
        }
        return mAudioManager.isBluetoothScoOn();
    }

    public boolean isStreamVolumeTooLow() {
        if (mAudioManager == null) {
            return false;
        }
        boolean isStreamVolumeTooLow = false;
        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        LogUtils.info("VolumeCheck", "currentVolume : " + currentVolume);
        // A STREAM_MUSIC volume at or below 0 counts as too low; for example, 0 gives true and 1
        // gives false.
        if (currentVolume <= 0) {
            isStreamVolumeTooLow = true;
        }
        return isStreamVolumeTooLow;
    }

    public boolean istWiredHeadSetOn() {
        if (mAudioManager == null) {
            return false;
        }
        return mAudioManager.isWiredHeadsetOn();
    }

    public void resetAudioPlayMode() {
        if (null != mAudioManager) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * 设置监听回调
     *
     * @param audioFocusListener 监听回调
     */
    public void setAudioFocusListener(AudioFocusListener audioFocusListener) {
        // A different, non-null previous listener is asked to pause before it is replaced; setting
        // the same listener again changes nothing.
        if (null != mAudioFocusListener && mAudioFocusListener != audioFocusListener) {
            mAudioFocusListener.pauseAudioFocusChange();
        }
        mAudioFocusListener = audioFocusListener;
    }
}
