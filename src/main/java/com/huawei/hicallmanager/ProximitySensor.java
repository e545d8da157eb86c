package com.huawei.hicallmanager;

import android.content.Context;
import android.content.res.Configuration;
import android.os.PowerManager;
import android.view.Surface;

/**
 * Turns the screen off while the phone is at the ear during a call, through the proximity wake
 * lock. The screen stays on when the audio goes to the speaker, a Bluetooth or wired headset,
 * while a hardware keyboard is open, when the device lies flat, when the screen is turned to
 * landscape, and when the in-call screen is not showing.
 */
public class ProximitySensor implements AccelerometerListener.OrientationListener,
        InCallListenerDispatcher.InCallStateListener, AudioModeProvider.AudioModeListener {
    private static final String TAG = "ProximitySensor";

    private final Context mContext;

    private final AudioModeProvider mAudioModeProvider;

    private final AccelerometerListener mAccelerometerListener;

    private final PowerManager.WakeLock mProximityWakeLock;

    private int mOrientation = AccelerometerListener.ORIENTATION_UNKNOWN;

    private int mRotation = Surface.ROTATION_0;

    private boolean mIsPhoneOffhook;

    private boolean mIsUiShowing;

    private boolean mIsHardKeyboardOpen;

    public ProximitySensor(Context context, AudioModeProvider audioModeProvider,
            AccelerometerListener accelerometerListener) {
        mContext = context;
        PowerManager powerManager = context.getSystemService(PowerManager.class);
        if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            mProximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
        } else {
            Log.info(TAG, "proximity wake lock not supported");
            mProximityWakeLock = null;
        }
        mAccelerometerListener = accelerometerListener;
        mAudioModeProvider = audioModeProvider;
        if (mAudioModeProvider != null) {
            mAudioModeProvider.addListener(this);
        }
    }

    /**
     * Stops listening and lets the screen on.
     */
    public void tearDown() {
        if (mAudioModeProvider != null) {
            mAudioModeProvider.removeListener(this);
        }
        if (mAccelerometerListener != null) {
            mAccelerometerListener.enable(mContext, this, false);
        }
        turnOffProximitySensor(true);
    }

    @Override
    public void orientationChanged(int orientation) {
        mOrientation = orientation;
        updateProximitySensorMode();
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
            CallList callList) {
        boolean isOffhook = newState == InCallPresenter.InCallState.INCALL
                || newState == InCallPresenter.InCallState.OUTGOING
                || newState == InCallPresenter.InCallState.PENDING_OUTGOING;
        if (isOffhook != mIsPhoneOffhook) {
            mIsPhoneOffhook = isOffhook;
            mOrientation = AccelerometerListener.ORIENTATION_UNKNOWN;
            if (mAccelerometerListener != null) {
                mAccelerometerListener.enable(mContext, this, isOffhook);
            }
            updateProximitySensorMode();
        }
    }

    @Override
    public void onAudioMode(int mode) {
        updateProximitySensorMode();
    }

    @Override
    public void onIncomingRingerSilence() {
    }

    @Override
    public void onMute(boolean muted) {
    }

    /**
     * Called when the in-call screen shows or hides.
     *
     * @param isShowing true when it shows
     */
    public void onInCallShowing(boolean isShowing) {
        mIsUiShowing = isShowing;
        updateProximitySensorMode();
    }

    /**
     * Follows the hardware keyboard: an open keyboard keeps the screen on.
     *
     * @param configuration the new configuration
     */
    public void onConfigurationChanged(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        mIsHardKeyboardOpen = configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        updateProximitySensorMode();
    }

    /**
     * Follows the display rotation (a Surface.ROTATION_* value).
     *
     * @param rotation the display rotation
     */
    public void updateRotation(int rotation) {
        mRotation = rotation;
        updateProximitySensorMode();
    }

    /**
     * Re-evaluates the proximity lock, or releases it.
     *
     * @param isReload true to re-evaluate, false to release it and let the screen on
     */
    public void reloadOrTurnOff(boolean isReload) {
        if (isReload) {
            updateProximitySensorMode();
        } else {
            turnOffProximitySensor(true);
        }
    }

    public boolean isProximityLockAcquired() {
        return mProximityWakeLock != null && mProximityWakeLock.isHeld();
    }

    private boolean isScreenReallyOn() {
        return AudioModeProvider.isSpeakerInUse() || AudioModeProvider.isBluetoothInUse()
                || AudioModeProvider.isWiredHeadsetInUse() || mIsHardKeyboardOpen
                || mOrientation == AccelerometerListener.ORIENTATION_HORIZONTAL
                || mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270;
    }

    private synchronized void updateProximitySensorMode() {
        boolean isScreenOnImmediately = isScreenReallyOn();
        if (mIsPhoneOffhook && mIsUiShowing && !isScreenOnImmediately) {
            turnOnProximitySensor();
        } else {
            // A call that ends or a screen that hides at the ear waits until nothing is near.
            turnOffProximitySensor(isScreenOnImmediately);
        }
    }

    private void turnOnProximitySensor() {
        if (mProximityWakeLock != null && !mProximityWakeLock.isHeld()) {
            Log.info(TAG, "acquire proximity wake lock");
            mProximityWakeLock.acquire();
        }
    }

    private void turnOffProximitySensor(boolean isScreenOnImmediately) {
        if (mProximityWakeLock != null && mProximityWakeLock.isHeld()) {
            Log.info(TAG, "release proximity wake lock");
            int flags = isScreenOnImmediately ? 0 : PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY;
            mProximityWakeLock.release(flags);
        }
    }
}
