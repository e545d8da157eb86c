/*
 * Holds a single flag, false until set, that records whether a voice message came from the glasses
 * device.
 */
package com.huawei.message.utils;

/**
 * 语音消息传输者
 */
public class AudioMessageSenderEntity {
    // 语音是否来自眼镜设备
    private boolean mIsFromGlasses = false;

    public boolean ismIsFromGlasses() {
        return mIsFromGlasses;
    }

    public void setmIsFromGlasses(boolean mIsFromGlasses) {
        this.mIsFromGlasses = mIsFromGlasses;
    }
}
