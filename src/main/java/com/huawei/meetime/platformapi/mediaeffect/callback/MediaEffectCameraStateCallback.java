package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 监听摄像头状态回调
 *
 */

public interface MediaEffectCameraStateCallback {
    /**
     * 摄像头已经打开
     */
    void onCameraOpen();
}
