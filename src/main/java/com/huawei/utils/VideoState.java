/*
 * Video playback states, each paired with an int code. getValue returns the code, and getState
 * maps 1 and 2 back to PLAY and PAUSE and any other number to INVALID.
 */
package com.huawei.utils;

/**
 * 视频播放状态枚举
 */
public enum VideoState {
    /**
     * 无效
     */
    INVALID(0),
    /**
     * 播放
     */
    PLAY(1),
    /**
     * 暂停
     */
    PAUSE(2);

    private final int value;

    VideoState(int value) {
        this.value = value;
    }

    public VideoState getState(int value) {
        switch (value) {
            case 1:
                return PLAY;
            case 2:
                return PAUSE;
            default:
                return INVALID;
        }
    }

    public int getValue() {
        return value;
    }
}
