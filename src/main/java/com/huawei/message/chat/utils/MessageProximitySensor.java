/*
 * Tracks whether the phone is held to the ear using the proximity sensor, and while it is, holds a
 * proximity screen-off wake lock and moves audio playback from speaker to earpiece. When the phone
 * moves away, it restores the speaker. Callers start it with registerListener. Each reading then
 * reaches onSensorEvent, which ignores readings while a Bluetooth or wired headset is present and
 * toggles mIsNear on each change. The near branch acquires the lock through openProximitySensor
 * and saves the current play mode. The far branch restores that mode, releases the lock through
 * tearDown, and unregisters the listener once playback has stopped. isScreenOff is set when the
 * lock is acquired and cleared on the main thread one second after a release is requested.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.HiSharedPreferencesUtils;
import com.huawei.message.chat.ui.event.ChangeAudioPlayModeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 接近传感器工具类
 *
 */
public class MessageProximitySensor {
    private static final String TAG = MessageProximitySensor.class.getSimpleName();

    /**
     * Edge flag: repeated readings on the same side return early, so the mode switch and lock
     * calls run once per near or far transition.
     */
    private boolean mIsNear;

    /**
     * Keeps registerListener and unRegisterListener idempotent, so the listener is never added
     * twice or removed when absent.
     */
    private boolean mIsRegistered = false;

    /**
     * True from acquiring the lock until the delayed handler message runs, which is
     * MESSAGE_DELAY_TIME after closeProximitySensor requests a release.
     */
    private boolean isScreenOff = false;

    private SensorManager mSensorManager;

    private final Context mContext;

    private Sensor mSensor;

    private final PowerManager mPowerManager;

    /**
     * Null when the device does not support the proximity screen-off level; every method that
     * touches the lock returns early in that case.
     */
    private final PowerManager.WakeLock mProximityWakeLock;

    private static final int SCREEN_OFF_MESSAGE = 0;

    /**
     * Delay in milliseconds between a release request and clearing isScreenOff.
     */
    private static final int MESSAGE_DELAY_TIME = 1000;

    /**
     * Play mode captured on the last near transition, or -1 when nothing is saved; the far branch
     * restores the speaker only when this was 0.
     */
    private int mInitialPlayMode = -1;

    /**
     * Create instance for proximity sensor
     *
     * @param context application context
     */
    public MessageProximitySensor(Context context) {
        // A null context falls back to the application context, so the system services below can
        // still be looked up.
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            mContext = AppHolder.getInstance().getContext();
        } else {
            mContext = context;
        }
        mIsNear = false;

        mPowerManager = mContext.getSystemService(PowerManager.class);
        if (mPowerManager == null || !mPowerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            LogUtils.info(TAG, "Device does not support proximity wake lock.");
            mProximityWakeLock = null;
        } else {
            mProximityWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        }
        mSensorManager = mContext.getSystemService(SensorManager.class);
        // Null when there is no SensorManager or the device has no default proximity sensor.
        mSensor = mSensorManager != null ? mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
    }

    /**
     * Receives the first value of each proximity reading and turns it into near/far transitions,
     * switching play mode and wake lock only on a change of side.
     */
    private void onSensorEvent(double currDistance) {
        LogUtils.info(TAG, "onSensorEvent");
        // 判断是否有蓝牙或有线耳机，若有，则播放环境不切换手机听筒模式
        if (AudioVideoUtil.isBluetoothConnected() || AudioPlayer.getInstance().isWiredHeadSetOn()) {
            LogUtils.info(TAG, "Bluetooth is connected or wired headset is plugged in");
            return;
        }

        // Only an exact 0 counts as near; any other reading, for example 5.0, takes the far
        // branch.
        if (currDistance == 0) {  // 靠近
            if (mIsNear) {
                LogUtils.info(TAG,"Phone is already close to ear");
                return;
            }
            LogUtils.info(TAG,"Phone close to ear");
            // 打开接近光感
            openProximitySensor();
            mIsNear = true;
            // 保存初始状态取值
            mInitialPlayMode = AudioVideoUtil.getAudioPlayMode();
            // 切换成听筒模式（1：听筒）
            if (AudioVideoUtil.isAudioPlayUseSpeakerphone()) {
                // The earpiece mode is both persisted and posted on EventBus, so stored settings
                // and live subscribers change together; it only happens when the speaker is
                // currently in use.
                HiSharedPreferencesUtils.putInt(AppHolder.getInstance().getContext(),
                    "audio_play_mode", 1);
                EventBus.getDefault().post(new ChangeAudioPlayModeEvent(1));
            }
        } else {    // 远离
            if (!mIsNear) {
                LogUtils.info(TAG,"Phone is already away from to ear");
                return;
            }
            mIsNear = false;
            LogUtils.info(TAG,"The phone is away from the ear");
            // 离开时先判断是否需要将听筒模式（1）恢复为外放（0）
            if (mInitialPlayMode == 0
                && AudioVideoUtil.getAudioPlayMode() == 1) {
                HiSharedPreferencesUtils.putInt(AppHolder.getInstance().getContext(),
                    "audio_play_mode", 0);
                EventBus.getDefault().post(new ChangeAudioPlayModeEvent(0));
                // Reset only after a restore; otherwise the old value stays until the next near
                // transition overwrites it.
                mInitialPlayMode = -1;
            }
            // 关闭接近光感
            tearDown();
            // While audio is still playing, the listener stays registered so that the next near
            // transition is caught again.
            if (!AudioPlayer.getInstance().isPlaying()) {
                unRegisterListener();
            }
        }
    }

    /**
     * Removes any pending message of the same type first, so repeated releases restart the
     * one-second delay instead of queueing several resets.
     */
    private void sendHandleMessage(int type) {
        LogUtils.info(TAG, "send ScreenOff Message");
        Message message = Message.obtain();
        message.what = type;
        mHandler.removeMessages(type);
        mHandler.sendMessageDelayed(message, MESSAGE_DELAY_TIME);
    }

    /**
     * Runs on the main looper; its only job is to clear isScreenOff when the delayed screen-off
     * message arrives.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage");
            if (msg.what == SCREEN_OFF_MESSAGE) {
                isScreenOff = false;
            }
        }
    };

    private final SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor senser, int accuracyValue) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // For the Android proximity sensor, values[0] is the distance reading; it is widened
            // to double for onSensorEvent.
            onSensorEvent((double) event.values[0]);
        }
    };

    /**
     * Release proximity wake lock.
     *
     * @param immediate true to release without waiting for the proximity sensor to report far
     */
    public void closeProximitySensor(boolean immediate) {
        if (mProximityWakeLock == null) {
            return;
        }
        // The isScreenOff reset is scheduled before release. A true flag releases at once with
        // flags 0; false passes RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY, so the screen stays off until
        // the sensor reports far.
        if (isProximityLockAcuired()) {
            LogUtils.info(TAG, "Releasing proximity wake lock");
            sendHandleMessage(SCREEN_OFF_MESSAGE);
            mProximityWakeLock.release(immediate ? 0 : PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        } else {
            LogUtils.info(TAG, "Proximity wake lock already released");
        }
    }

    /**
     * Get status whether near
     *
     * @return true if the phone is near, false otherwise
     */
    public boolean getIsNear() {
        LogUtils.info(TAG, "getIsNear:"+ "mIsNear = " + mIsNear);
        return mIsNear;
    }

    /**
     * Get status whether isScreenOff
     *
     * @return true if the screen is off, false otherwise
     */
    public boolean getIsScreenOff() {
        LogUtils.info(TAG, "mIsScreenOff = " + isScreenOff);
        return isScreenOff;
    }

    /**
     * Get status whether proximity wake lock is acquired
     *
     * @return true for acquired and false for not acquired
     */
    public boolean isProximityLockAcuired() {
        // Also false when the wake lock level is unsupported and the lock is null.
        return mProximityWakeLock != null && mProximityWakeLock.isHeld();
    }

    /**
     * Acquire proximity wake lock.
     */
    public void openProximitySensor() {
        if (mProximityWakeLock == null) {
            return;
        }
        if (!isProximityLockAcuired()) {
            LogUtils.info(TAG, "Acquiring proximity wake lock");
            // Cancels a pending reset so that an earlier release cannot flip isScreenOff back to
            // false while the lock is held again.
            mHandler.removeMessages(SCREEN_OFF_MESSAGE);
            isScreenOff = true;
            mProximityWakeLock.acquire();
        } else {
            LogUtils.info(TAG, "Proximity wake lock already acquired");
        }
    }

    /**
     * Register listener
     */
    public void registerListener() {
        LogUtils.info(TAG, "registerListener : mIsRegistered = " + mIsRegistered);
        if (!mIsRegistered) {
            // Readings arrive at SENSOR_DELAY_NORMAL rate through mSensorListener.
            mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mIsRegistered = true;
        }
    }

    /**
     * Release proximity wake lock immediately.
     */
    public void tearDown() {
        // Used by the far branch, where the phone is already away, so waiting for no proximity is
        // unnecessary.
        closeProximitySensor(true);
    }

    /**
     * unRegisterListener
     */
    public void unRegisterListener() {
        LogUtils.info(TAG, "unRegisterListener : mIsRegistered = " + mIsRegistered);
        if (mIsRegistered) {
            mSensorManager.unregisterListener(mSensorListener);
            mIsRegistered = false;
            // After unregistering, no further far reading will arrive, so the release waits for
            // the sensor itself to report no proximity.
            closeProximitySensor(false);
        }
    }
}
