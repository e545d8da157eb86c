package com.huawei.hiassistant.platform.base.northinterface.ui;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * Base listener of ui event.
 *
 */
public class BaseUiListener {
    /**
     * The default only logs. A client must override onReceive to render the message.
     */
    private static final String TAG = "BaseUiListener";

    /**
     * receive ui event from ai platform and dispatch to client real ui.
     *
     */
    public void onReceive(VoiceKitMessage voiceKitMessage) {
        KitLog.debug(TAG, "onReceive");
    }
}
