/*
 * Tracks whether a wearable is being worn, from broadcasts that carry a Bluetooth device and an
 * int "state" extra. The state is logged and stored in shared preferences under
 * "pinch_chat_is_wear_on_key_new" as 0 or 1. When the state is 0, any audio that the shared
 * AudioPlayer is playing is torn down before 0 is stored.
 */
package com.huawei.message.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.message.chat.utils.AudioPlayer;

/**
 * 穿戴状态检测广播接收类
 *
 */
public class DeviceWearDetectionReceiver extends BroadcastReceiver {
    private static final String TAG = "DeviceWearDetectionReceiver";

    /**
     * A state of 0 stores 0. Any other value, including the -1 that onReceive passes when the
     * extra is absent, stores 1.
     */
    private void handleWearDetection(int deviceWearState) {
        if (deviceWearState == 0) {
            // Only a player that is currently playing is touched. The player is stopped, then
            // gives up audio focus, then drops its play data, then releases its resources.
            if (AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().stopAudio();
                AudioPlayer.getInstance().abandonAudioFocus();
                AudioPlayer.getInstance().clearAudioPlayData();
                AudioPlayer.getInstance().releaseAudioPlayer();
            }
            SharedPreferencesHelper.put(
                AppHolder.getInstance().getContext(), "pinch_chat_is_wear_on_key_new",
                    Integer.valueOf(0));
        } else {
            SharedPreferencesHelper.put(
                AppHolder.getInstance().getContext(), "pinch_chat_is_wear_on_key_new",
                    Integer.valueOf(1));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Nothing happens unless the intent carries a BluetoothDevice extra. A value of any other
        // type is only logged.
        IntentHelper.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE).ifPresent(device -> {
            if (device instanceof BluetoothDevice) {
                int deviceWearState = IntentHelper.getIntExtra(intent, "state", -1);
                LogUtils.info(TAG, "device wear state: " + deviceWearState);
                handleWearDetection(deviceWearState);
            } else {
                LogUtils.warn(TAG, "wearStateReceiver instanceof false");
            }
        });
    }
}
