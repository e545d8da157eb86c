/*
 * Read-only view of an offline device: the comId, the offline type and two cache durations. The
 * class has getters but no setters or constructor, so the fields are filled from outside only by
 * reflection, as JSON mapping does. offlineType stays null when absent, while the two durations
 * default to 0.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Device offline info entity
 *
 */
public class DeviceOfflineInfoEntity {
    // 离线设备的comid
    private String deviceComId;

    // 离线类型
    private Integer offlineType;

    // 推送离线缓存时长
    private long pushOfflineInfo;

    // MeeTime离线缓存时长
    private long meetimeOfflineInfo;

    public String getDeviceComId() {
        return deviceComId;
    }

    public long getMeetimeOfflineInfo() {
        return meetimeOfflineInfo;
    }

    public Integer getOfflineType() {
        return offlineType;
    }

    public long getPushOfflineInfo() {
        return pushOfflineInfo;
    }
}
