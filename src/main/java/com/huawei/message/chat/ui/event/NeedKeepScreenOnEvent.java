/*
 * Immutable event with one flag, fixed at construction, that tells subscribers whether the screen
 * should stay on.
 */
package com.huawei.message.chat.ui.event;

public class NeedKeepScreenOnEvent {
    private final boolean mIsNeedKeepScreenOn;

    public NeedKeepScreenOnEvent(boolean isNeedKeepScreenOn) {
        mIsNeedKeepScreenOn = isNeedKeepScreenOn;
    }

    public boolean isNeedKeepScreenOn() {
        return mIsNeedKeepScreenOn;
    }
}
