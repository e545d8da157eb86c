package com.huawei.hicaas.hicom.api;

import android.os.Bundle;

/**
 * ProjectionStatusCallback
 */
public interface IDMSDPStatusCallback {
    /**
     * 处理DMSDP发来的event
     *
     * @param event  event
     * @param bundle bundle
     */
    void dealDmsdpEvent(String event, Bundle bundle);

    /**
     * 设备状态监听器
     *
     * @param event     event
     * @param peerDevId peerDevId
     * @param reason    reason
     */
    void onDeviceStatusChanged(String event, String peerDevId, String reason);

    /**
     * 投屏结果回调
     *
     * @param event event
     */
    void onProjectionEvent(String event);
}
