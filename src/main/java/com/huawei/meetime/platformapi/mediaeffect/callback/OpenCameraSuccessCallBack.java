package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 摄像头成功开启回调
 *
 */

public interface OpenCameraSuccessCallBack {
    /**
     * 摄像头成功开启回调
     */
    void onOpenCameraSuccess();
}
