/*
 * Query for offline info about a remote device, naming the remote account, the remote device comId
 * and type, and a trace ID on top of the BaseEntity fields. It adds no validation and no toString
 * of its own.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Device offline info query entity
 *
 */
public class DeviceOfflineInfoQueryEntity extends BaseEntity {
    // 远端账号
    private String remoteAccountId;
    // 远端设备的comid
    private String remoteDeviceComId;
    // 远端设备类型
    private int remoteDeviceType;
    /**
     * 业务跟踪ID
     */
    private String traceId;

    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    public String getRemoteDeviceComId() {
        return remoteDeviceComId;
    }

    /**
     * A primitive, so a type that was never set reads as 0.
     */
    public int getRemoteDeviceType() {
        return remoteDeviceType;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    public void setRemoteDeviceComId(String remoteDeviceComId) {
        this.remoteDeviceComId = remoteDeviceComId;
    }

    public void setRemoteDeviceType(int remoteDeviceType) {
        this.remoteDeviceType = remoteDeviceType;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
