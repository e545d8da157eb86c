package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 采集小助手状态回调
 *
 */
public interface MediaEffectSmartCameraListener {
    /**
     * 采集小助手启动和退出
     *
     * @param isSmartCameraImpact 是否被封装业务命中
     */
    void onSmartCameraEnabled(boolean isSmartCameraImpact);
}
