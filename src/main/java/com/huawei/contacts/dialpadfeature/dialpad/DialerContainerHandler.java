/*
 * A Handler that runs deferred dial-button and delete-key updates for a DialerContainer. It holds
 * the container through a weak reference and drops every message once the container is gone or its
 * fragment is no longer attached. Callers post one of the three message codes, and handleMessage
 * reads and writes the container's fields directly.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import android.os.Handler;
import android.os.Message;

import com.huawei.contacts.standardlib.log.Log;

import java.lang.ref.WeakReference;

class DialerContainerHandler extends Handler {
    private static final String TAG = "DialerContainerHandler";

    static final int UPDATE_DIAL_BUTTON_STATES_MODE_MESSAGE = 9000;
    static final int UPDATE_SINGLE_CARD_DIALPAD_BTN_MODE_MESSAGE = 9001;
    static final int MSG_ENABLE_DEL_ACTION = 259;
    static final int DELAY_TIME_DEFAULT = 500;

    // Weak reference to the host dialer container
    private final WeakReference<DialerContainer> mWeakRef;

    public DialerContainerHandler(DialerContainer dialerContainer) {
        mWeakRef = new WeakReference<>(dialerContainer);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        final DialerContainer dialerContainer = mWeakRef.get();
        // Both checks come before any field access, so a message arriving after teardown does
        // nothing but log.
        if (dialerContainer == null || dialerContainer.mFragmentStateCallBack.isFragmentNotAttached()) {
            Log.info(TAG, "Skipping DialerContainerHandler#handleMessage due to host is invalid.");
            return;
        }
        // Message codes other than the three below are ignored.
        switch (msg.what) {
            case UPDATE_SINGLE_CARD_DIALPAD_BTN_MODE_MESSAGE:
                Log.info(TAG, "update single card dialpad bin mode message -> updateSingleCardButton");
                dialerContainer.mDialButtonView.updateSingleCardButton();
                break;
            case MSG_ENABLE_DEL_ACTION:
                // Only this message sets the delete flag back to true.
                dialerContainer.mEnableDelete = true;
                break;
            case UPDATE_DIAL_BUTTON_STATES_MODE_MESSAGE:
                // Video-call visibility is checked first. The dial buttons are then reset and
                // rebuilt with the container's current IMS state, and the animation view's button
                // states are synced last.
                dialerContainer.checkVideoCallVisibility();
                dialerContainer.mDialButtonView.resetState();
                dialerContainer.mDialButtonView.updateButtonStates(false, false, dialerContainer.mImsState);
                dialerContainer.mDialPadAnimate.updateDialerButtonStates();
                break;
        }
    }
}
