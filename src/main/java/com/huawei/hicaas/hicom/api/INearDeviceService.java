package com.huawei.hicaas.hicom.api;

import android.os.Bundle;

import com.huawei.caas.voipmgr.common.DeviceEntity;

import java.util.List;
import java.util.Set;

/**
 * INearDeviceService
 */
public interface INearDeviceService {
    /**
     * 断开DMSDP设备连接
     *
     * @param bundle bundle
     */
    void disconnectDmsdpDevice(Bundle bundle);

    /**
     * 结束投屏
     *
     */
    void endDmsdpProjection();

    /**
     * 强制唤醒周边设备
     *
     */
    void forceWakeUpNearDevices();

    /**
     * 查询DMSDP设备连接是否有效
     *
     * @return 是否连接有效
     */
    boolean isDmsdpDeviceConnected();

    /**
     * 控制DMSDP设备静音
     *
     * @param mute mute
     */
    void muteDmsdpDevice(boolean mute);

    /**
     * 重新打开DMSDP虚拟摄像头
     *
     */
    void reopenDmsdpVirtualCamera();

    /**
     * 设置DMSDP的回调
     *
     * @param callback          callback
     * @param dmsdpStatusCallback     dmsdpStatusCallback
     */
    void setCallBackForDMSDP(IDeviceFindCallback callback, IDMSDPStatusCallback dmsdpStatusCallback);

    /**
     * 设置排除的设备comId列表
     *
     * @param excludeComIds excludeComIds
     */
    void setExclusionDeviceComIds(Set<String> excludeComIds);

    /**
     * 记录本机所在组内的设备信息
     *
     * @param localDeviceList localDeviceList
     */
    void setOwnDeviceList(List<DeviceEntity> localDeviceList);

    /**
     * 启动dmsdp device find
     *
     */
    void startDMSDPDeviceFind();

    /**
     * 启动周边device find
     *
     * @param callback callback
     */
    void startDeviceFind(IDeviceFindCallback callback);

    /**
     * 停止周边device find
     *
     */
    void stopDeviceFind();

    /**
     * 连接周边设备
     *
     * @param deviceId deviceId
     * @return int
     */
    int connectDmsdpDevice(String deviceId);
}
