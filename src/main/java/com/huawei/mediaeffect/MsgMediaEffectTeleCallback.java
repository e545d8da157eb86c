package com.huawei.mediaeffect;

/**
 * Callback used to control the capture.
 */
public interface MsgMediaEffectTeleCallback {
    /**
     * Closes the capture.
     **/
    void closeCapture();
}
