package com.android.contacts.dialpad;

/**
 * The callback that is used by DialpadFragment to update the button state
 * of Call.
 * @hide
 */
public interface DialpadCallBack {
    /**
     * The method is used to update the call button to display the
     * bottom sim display information.
     *
     * @param enable true: enable the call button; false: disable the call button
     */
    void updateButtonStatesEx(boolean enable);

    /**
     * The method is used to process video call button click event.
     */
    void onVideoCallButtonClicked();
}
