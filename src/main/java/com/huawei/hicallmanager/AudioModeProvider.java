/*
 * Holds the current audio route, supported-route mask and mute state as a process-wide singleton
 * and passes changes to registered AudioModeListener objects. Routes and support are bit masks:
 * earpiece 1, bluetooth 2, wired headset 4, speaker 8. onAudioStateChanged stores a new state and
 * dispatches it, and the static query methods read the stored values, so they reflect only the
 * last state delivered.
 */
package com.huawei.hicallmanager;

import android.bluetooth.BluetoothDevice;

import com.google.common.collect.Lists;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;

import java.util.List;

public class AudioModeProvider {
    private static final String TAG = "AudioModeProvider";
    /**
     * Read once when the class loads; defaults to true when the property is absent.
     */
    private static final boolean IS_EARPIECE_AVAILABLE = SystemPropertiesApi.create()
            .getBoolean("ro.huawei.earpiece_available", true);
    private static final AudioModeProvider S_AUDIO_MODE_PROVIDER = new AudioModeProvider();
    /**
     * Static, unlike the other state, and starts at 1 (earpiece) until the first state change
     * arrives.
     */
    private static int sAudioMode = 1;
    private BluetoothDevice mActiveBluetoothDevice;
    private boolean mMuted = false;
    // earpiece, wired headset and speaker
    private int mSupportedModes = 13;
    private final List<AudioModeListener> mListeners = Lists.newArrayList();
    private boolean isAudioModeChanged = false;
    private boolean isMuteStateChanged = false;

    private AudioModeProvider() {
        // The callback re-dispatches the stored mode and mute state, so listeners get onAudioMode
        // again while isAudioModeChanged becomes false and onMute is not sent.
        AudioDeviceManagerApi.create().setCallback(() -> onAudioModeChange(sAudioMode, mMuted));
    }

    public static int getAudioMode() {
        return sAudioMode;
    }

    public static synchronized AudioModeProvider getInstance() {
        return S_AUDIO_MODE_PROVIDER;
    }

    public static int getSupportedModes() {
        return getInstance().mSupportedModes;
    }

    private static boolean isAudioModeSupported(int modeMask) {
        // Every bit of the mask must be supported, while isAudioRouteInUse below accepts any
        // matching bit. Example: with the default mask 13, speaker gives 13 & 8 = 8 and is
        // supported; bluetooth gives 13 & 2 = 0 and is not.
        return modeMask == (getSupportedModes() & modeMask);
    }

    private static boolean isAudioRouteInUse(int route) {
        int audioMode = getAudioMode();
        return (audioMode & route) != 0;
    }

    public static boolean isBluetoothInUse() {
        return isAudioRouteInUse(2);
    }

    public static boolean isBluetoothSupported() {
        return isAudioModeSupported(2);
    }

    public static boolean isEarpieceInUse() {
        return isAudioRouteInUse(1);
    }

    public static boolean isIsEarpieceAvailable() {
        return IS_EARPIECE_AVAILABLE;
    }

    public static boolean isSpeakerInUse() {
        return isAudioRouteInUse(8);
    }

    public static boolean isSpeakerSupported() {
        return isAudioModeSupported(8);
    }

    public static boolean isWiredHeadsetInUse() {
        return isAudioRouteInUse(4);
    }

    public static boolean isWiredHeadsetSupported() {
        return isAudioModeSupported(4);
    }

    private void onAudioModeChange(int newMode, boolean newMuted) {
        // onAudioMode is sent on every call, even when the mode is unchanged; onMute is sent only
        // when the mute value differs.
        isAudioModeChanged = sAudioMode != newMode;
        sAudioMode = newMode;
        for (AudioModeListener listener : mListeners) {
            listener.onAudioMode(sAudioMode);
        }
        isMuteStateChanged = mMuted != newMuted;
        if (isMuteStateChanged) {
            mMuted = newMuted;
            for (AudioModeListener listener : mListeners) {
                listener.onMute(mMuted);
            }
        }
    }

    public void addListener(AudioModeListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicate registrations are ignored, and a new listener receives the current mode and
        // mute state at once, with no need for a separate first query.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
            listener.onAudioMode(sAudioMode);
            listener.onMute(mMuted);
        }
    }

    public boolean getMute() {
        return mMuted;
    }

    public boolean hasActiveBtDevice() {
        return mActiveBluetoothDevice != null;
    }

    public boolean isAudioModeChanged() {
        return isAudioModeChanged;
    }

    public boolean isMuteStateChanged() {
        return isMuteStateChanged;
    }

    public void onAudioStateChanged(boolean isMuted, int route, int supportedRouteMask,
                                    BluetoothDevice activeBluetoothDevice) {
        Log.info(TAG, "new audioState isMuted=" + isMuted + ", route="
                + route + ", supportedRouteMask=" + supportedRouteMask);

        mActiveBluetoothDevice = activeBluetoothDevice;
        // The mask and device are stored before dispatch, so listeners that query support inside
        // onAudioMode see the new values.
        mSupportedModes = supportedRouteMask;

        onAudioModeChange(route, isMuted);
    }

    public void onIncomingRingerSilence() {
        for (AudioModeListener listener : mListeners) {
            listener.onIncomingRingerSilence();
        }
    }

    public void removeListener(AudioModeListener listener) {
        mListeners.remove(listener);
    }

    public interface AudioModeListener {
        void onAudioMode(int mode);

        void onIncomingRingerSilence();

        void onMute(boolean muted);
    }
}
