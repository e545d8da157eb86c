package com.huawei.android.media;

/**
 * Stands in for the maker's system extension (com.huawei.android.media.AudioManagerEx): no capture source is tracked on plain Android, so
 * none reads as active.
 */
public class AudioManagerEx {
    public static boolean isSourceActive(int source) {
        return false;
    }

    /**
     * Whether a wired headset with a microphone is plugged in.
     */
    public static boolean isWiredHeadsetOnWithMicrophone() {
        android.app.Application app = android.app.ActivityThread.currentApplication();
        if (app == null) {
            return false;
        }
        android.media.AudioManager am = app.getSystemService(android.media.AudioManager.class);
        if (am == null) {
            return false;
        }
        for (android.media.AudioDeviceInfo info : am.getDevices(android.media.AudioManager.GET_DEVICES_INPUTS)) {
            if (info.getType() == android.media.AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                return true;
            }
        }
        return false;
    }
}
