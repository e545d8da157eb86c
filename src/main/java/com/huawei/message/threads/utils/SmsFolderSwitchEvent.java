package com.huawei.message.threads.utils;

/**
 * sms folder switch event
 *
 */
public class SmsFolderSwitchEvent {
    /**
     * Event carrying the new on or off state of the SMS folder switch.
     */
    private boolean mIsChecked;

    /**
     * SmsFolderSwitchEvent constructor
     *
     * @param isChecked mark whether the sms folder is checked
     */
    public SmsFolderSwitchEvent(boolean isChecked) {
        // True means the SMS folder switch is checked; the value goes to the SMS observer
        // registration as given.
        this.mIsChecked = isChecked;
    }

    /**
     * getSmsSwitchStatus
     *
     * @return sms status
     */
    public boolean getSmsSwitchStatus() {
        return mIsChecked;
    }
}
