/*
 * Event object carrying a failed sync request's result code and whether a switch should be reset;
 * the constructor sets both, and either may be overwritten later.
 */
package com.huawei.meetime.login.settings.contactsync.event;

/**
 * ContactSyncRequestFailEvent
 */
public class ContactSyncRequestFailEvent {
    private boolean mIsNeedResetSwitch;
    private int mResultCode;

    public ContactSyncRequestFailEvent(boolean isNeedResetSwitch, int resultCode) {
        mIsNeedResetSwitch = isNeedResetSwitch;
        mResultCode = resultCode;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public boolean isNeedResetSwitch() {
        return mIsNeedResetSwitch;
    }

    public void setNeedResetSwitch(boolean isNeedResetSwitch) {
        mIsNeedResetSwitch = isNeedResetSwitch;
    }

    /**
     * Overwrites the same result code that the constructor set; there is no separate field for it.
     */
    public void setTimeOut(int resultCode) {
        mResultCode = resultCode;
    }
}
