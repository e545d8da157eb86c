package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 切换前后置摄像头回调
 */
public interface SwitchCameraFacingListener {
    /**
     * 切换前后置
     */
    void onSwitchCamera();
}
