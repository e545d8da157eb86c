package com.android.contacts.dialpad;

/**
 * The listener interface is used to inform DialpadFragment the event of switcher status
 * when Wi-Fi or Airplane mode updated.
 */
public interface VideoCallListener {

    /**
     * Caution: This method is invoked only in the Wi-Fi and Airplane mode updated.
     *
     * @param isEnabled Whether current the video switcher is on.
     */
    void updateVideoCallButton(final boolean isEnabled);

}
