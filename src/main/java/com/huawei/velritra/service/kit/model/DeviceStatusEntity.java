/*
 * Holds one device status entry parsed by fastjson, mapping the JSON key devId onto mDeviceId
 * alongside gatewayId and status.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 设备状态
 */
public class DeviceStatusEntity {
    @JSONField(name = "devId")
    public String mDeviceId;
    @JSONField(name = "gatewayId")
    public String mGatewayId;
    /**
     * status is a free string; no set of values is defined or checked here.
     */
    @JSONField(name = "status")
    public String mStatus;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "gatewayId")
    public String getGatewayId() {
        return mGatewayId;
    }

    @JSONField(name = "status")
    public String getStatus() {
        return mStatus;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "gatewayId")
    public void setGatewayId(String gatewayId) {
        this.mGatewayId = gatewayId;
    }

    @JSONField(name = "status")
    public void setStatus(String status) {
        this.mStatus = status;
    }
}
