/*
 * Reports whether the music stream is being played over Bluetooth A2DP. It looks up AudioManager's
 * getDevicesForStream by reflection, calls it for STREAM_MUSIC, and tests the A2DP bit of the
 * device mask it returns. Any problem along the way gives false.
 */
package com.huawei.message.chat.utils;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.base.utils.LogUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 解决获取蓝牙API类解决判断是否蓝牙出声的问题。
 */
public class BluetoothApiUtil {

    private static final String TAG = "BluetoothApiUtil";
    /**
     * Bit mask for A2DP output in the device mask. For example, a mask of 0x82 has this bit set
     * and gives true, while 0x02 gives false.
     */
    private static final int DEVICE_OUT_BLUETOOTH_A2DP = 0x80;

    private BluetoothApiUtil() {

    }

    /**
     * 解决判断是否蓝牙出声的问题。
     *
     * @param context context
     * @return true:蓝牙在输出声音
     */
    public static boolean isAudioOutToBt(Context context) {
        if (context == null) {
            LogUtils.i(TAG, "isAudioOutToBt context is null !");
            return false;
        }
        // A null context, or a service that is not an AudioManager, gives false.
        Object systemService = context.getSystemService(Context.AUDIO_SERVICE);
        if (!(systemService instanceof AudioManager)) {
            LogUtils.i(TAG, "isAudioOutToBt systemService is not instance of AudioManager!");
            return false;
        }
        AudioManager audioManager = (AudioManager) systemService;
        boolean isAudioOutToBt = false;
        try {
            Method getDevicesForStream = audioManager.getClass()
                    .getDeclaredMethod("getDevicesForStream", int.class);
            if (getDevicesForStream != null) {
                getDevicesForStream.setAccessible(true);
                Object object = getDevicesForStream.invoke(audioManager, AudioManager.STREAM_MUSIC);
                int devicesForStreamInt = 0;
                // A result that is not an Integer leaves the mask at 0, so the method returns
                // false.
                if (object instanceof Integer) {
                    devicesForStreamInt = (Integer) object;
                } else {
                    LogUtils.i(TAG, "isAudioOutToBt object is not int !");
                }
                if ((devicesForStreamInt & DEVICE_OUT_BLUETOOTH_A2DP) != 0) {
                    isAudioOutToBt = true;
                }
                if (!isAudioOutToBt) {
                    LogUtils.i(TAG, "isAudioOutToBt music path:" + devicesForStreamInt);
                }
            }
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            LogUtils.e(TAG, "isAudioOutToBt e:" + e.getMessage());
        }
        return isAudioOutToBt;
    }

}
