package com.huawei.hiassistant.platform.base.northinterface.ui;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;

/**
 * interface of ui.
 *
 */
public interface KitUiInterface {
    /**
     * The caller registers a UI callback object to the service layer.
     * The service layer transmits the message of the UI through the callback.
     *
     * @param uiKitListener uiKitListener
     */
    void registerUiListener(BaseUiListener uiKitListener);

    /**
     * The SDK Inside the service layer presents the message
     * through the implementation of this interface when the UI layer needs to interact.
     *
     * @param voiceKitMessage voiceKitMessage to ui
     */
    void submitIntentionAction(VoiceKitMessage voiceKitMessage);
}
