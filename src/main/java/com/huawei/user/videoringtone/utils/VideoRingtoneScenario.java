/*
 * Names the five entry points of the video ringtone selector, each carrying a fixed index from 1
 * to 5.
 */
package com.huawei.user.videoringtone.utils;

/**
 * video ringtone selector scenario
 */
public enum VideoRingtoneScenario {
    VOICE_CALL(1),
    SETTINGS_CALL(2),
    LOGIN_CALL(3),
    NOTIFY_CALL(4),
    GUID_DIALOG_CALL(5);

    private int scenarioIndex;

    VideoRingtoneScenario(int index) {
        scenarioIndex = index;
    }

    public int getIndex() {
        return scenarioIndex;
    }
}
