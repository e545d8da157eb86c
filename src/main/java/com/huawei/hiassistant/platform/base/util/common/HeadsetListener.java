package com.huawei.hiassistant.platform.base.util.common;

/**
 * 蓝牙连接监听
 *
 */
public interface HeadsetListener {
    /**
     * 蓝牙连接SCO成功/失败
     *
     * @param isSuccess 是否成功
     */
    void onNotifyHeadsetScoStateChanged(boolean isSuccess);
}
