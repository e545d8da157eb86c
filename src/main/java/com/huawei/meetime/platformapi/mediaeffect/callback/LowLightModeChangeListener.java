package com.huawei.meetime.platformapi.mediaeffect.callback;

/**
 * 低光状态变化,自动低光检测（夜景、逆光、前景有色温）才有效
 *
 */
public interface LowLightModeChangeListener {
    /**
     * 低光状态变化,自动低光检测（夜景、逆光、前景有色温）才有效
     *
     * @param isLowLight 是否处于低光状态
     */
    void onLowLightModeChanged(boolean isLowLight);
}
