/*
 * Holds one device history record parsed by fastjson; the short JSON keys devId and sid map onto
 * mDeviceId and mServiceId, while data, gatewayId and timestamp keep their own names.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 设备历史
 */
public class DeviceHistoryEntity {
    /**
     * data is stored as an undecoded string; any structure inside it is left to the caller to
     * parse.
     */
    @JSONField(name = "data")
    public String mData;
    @JSONField(name = "devId")
    public String mDeviceId;
    @JSONField(name = "gatewayId")
    public String mGatewayId;
    @JSONField(name = "sid")
    public String mServiceId;
    /**
     * timestamp is a string, not a number, so it is kept exactly as received with no parsing or
     * ordering here.
     */
    @JSONField(name = "timestamp")
    public String mTimestamp;

    @JSONField(name = "data")
    public String getData() {
        return mData;
    }

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "gatewayId")
    public String getGatewayId() {
        return mGatewayId;
    }

    @JSONField(name = "sid")
    public String getServiceId() {
        return mServiceId;
    }

    @JSONField(name = "timestamp")
    public String getTimestamp() {
        return mTimestamp;
    }

    @JSONField(name = "data")
    public void setData(String data) {
        this.mData = data;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "gatewayId")
    public void setGatewayId(String gatewayId) {
        this.mGatewayId = gatewayId;
    }

    @JSONField(name = "sid")
    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    @JSONField(name = "timestamp")
    public void setTimestamp(String timestamp) {
        this.mTimestamp = timestamp;
    }
}
