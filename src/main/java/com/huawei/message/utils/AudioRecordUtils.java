/*
 * Probes the microphone with a short-lived AudioRecord and combines the result with pinch-chat
 * settings read from shared preferences and with the Bluetooth adapter state. The public check
 * opens the recorder and verifies that it moves from stopped to recording. It then reads the
 * stored support and wear-on values and releases the recorder in a finally block on every path. It
 * returns true only when recording works and the pinch-chat condition does not hold.
 */
package com.huawei.message.utils;

import android.bluetooth.BluetoothAdapter;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;

public class AudioRecordUtils {
    private static final String TAG = AudioRecordUtils.class.getSimpleName();

    private static final int AUDIO_RATE = 44100;

    /**
     * 判断蓝牙是否已开启，作为蓝牙耳机连接的依据
     *
     * @return Bluetooth enabled result
     */
    private static boolean isBluetoothHeadsetConnected() {
        // Reports whether the default adapter is enabled; the connection state of any headset is
        // not queried.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * isPinchatRecordingAvailable
     * 录音可用且不满足pinch chat条件（支持、佩戴、蓝牙开启）时返回true，任何异常返回false
     *
     * @return boolean
     */
    public static boolean isPinchatRecordingAvailable() {
        // Cleared if the recorder is not stopped before the test, or if it fails to enter the
        // recording state after startRecording.
        boolean recordState = true;
        // 只有全部检查正常完成后才会被重新赋值，异常时保持true使结果为false
        boolean isSupportPinchChat = true;
        // The buffer size argument is the same number as the sample rate, 44100.
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, AUDIO_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_DEFAULT,
                AUDIO_RATE
        );

        try {
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
                LogUtils.info(TAG, "RecordingState: " + audioRecord.getRecordingState());
                recordState = false;
            }

            LogUtils.info(TAG, "test recording start now.");
            audioRecord.startRecording();
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recordState = false;
                audioRecord.stop();
                LogUtils.info(TAG, "RecordingState: " + audioRecord.getRecordingState());
            }
            int isWearOn = SharedPreferencesHelper.getInt(AppHolder.getInstance().getContext(),
                    PinchChatContants.PINCH_CHAT_IS_WEAR_ON_KEY_NEW,
                    -1);
            int supportPinchChat = SharedPreferencesHelper.getInt(AppHolder.getInstance()
                            .getContext(),
                    PinchChatContants.PINCH_CHAT_SUPPORT_KEY_NEW,
                    -1);
            LogUtils.info(TAG,
                    "isSupportPinchChat:" + supportPinchChat
                            + ", isWearOn:" + isWearOn);
            // A missing key reads as -1 and counts as true; only an explicit stored 0 turns the
            // condition off. Example: support -1, wearOn 1 and Bluetooth enabled give true, so the
            // method returns false.
            isSupportPinchChat = supportPinchChat != 0 && isWearOn != 0
                    && isBluetoothHeadsetConnected();
            audioRecord.stop();
        } catch (IllegalStateException e) {
            LogUtils.info(TAG, "handleStartRecord: startRecord, Exception");
        } finally {
            LogUtils.info("release recorder");
            // Runs on every path, including after an exception, so the microphone is not held
            // after the probe.
            audioRecord.release();
        }

        LogUtils.info("record available ： " + recordState);
        // Only recordState true with isSupportPinchChat false yields true. Example: support stored
        // as 0 with a working recorder gives true.
        return recordState && !isSupportPinchChat;
    }
}
