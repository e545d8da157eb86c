package com.huawei.audiodevicekit.gesturelistener;

/**
 * Action Callback for gesture
 */
public interface IActionCallback {
    /**
     * Result for operations presented by Action Callback
     *
     * @param result int
     */
    void onResult(int result);
}
