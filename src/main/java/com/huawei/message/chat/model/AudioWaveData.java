/*
 * Holds a wave view's height and width as plain ints. Both start at 0 until their setters are
 * called, and no value is range-checked.
 */
package com.huawei.message.chat.model;

/**
 * 音频波形基本数据
 */
public class AudioWaveData {
    // 波形View高
    private int mWaveViewHeight;

    // 波形View宽
    private int mWaveViewWidth;

    public int getWaveViewHeight() {
        return mWaveViewHeight;
    }

    public int getWaveViewWidth() {
        return mWaveViewWidth;
    }

    public void setWaveViewHeight(int value) {
        mWaveViewHeight = value;
    }

    public void setWaveViewWidth(int value) {
        mWaveViewWidth = value;
    }
}
