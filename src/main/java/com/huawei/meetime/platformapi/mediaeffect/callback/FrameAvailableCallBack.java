package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 帧数据通知
 *
 */

public interface FrameAvailableCallBack {
    /**
     * 帧数据通知
     */
    void onFrameAvailable();
}
