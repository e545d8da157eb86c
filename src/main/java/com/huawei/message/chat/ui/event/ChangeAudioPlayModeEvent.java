/*
 * Carries one int audio play mode from the constructor to subscribers through getPlayMode.
 */
package com.huawei.message.chat.ui.event;

public class ChangeAudioPlayModeEvent {
    private int mPlayMode;

    public ChangeAudioPlayModeEvent(int mode) {
        this.mPlayMode = mode;
    }

    public int getPlayMode() {
        return mPlayMode;
    }
}
