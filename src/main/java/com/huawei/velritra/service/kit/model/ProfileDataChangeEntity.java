/*
 * Carries one device's profile change as fastjson parses it: the device id under the key devId, a
 * gatewayId string and a list of ServiceEntity objects under services. Values are stored as given,
 * with no null checks.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProfileDataChangeEntity {
    /**
     * The field is named mDeviceId but the JSON key is "devId", so input must use devId.
     */
    @JSONField(name = "devId")
    public String mDeviceId;

    @JSONField(name = "gatewayId")
    public String mGatewayId;

    @JSONField(name = "services")
    public List<ServiceEntity> mServices;

    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "gatewayId")
    public String getGatewayId() {
        return mGatewayId;
    }

    @JSONField(name = "services")
    public List<ServiceEntity> getServices() {
        return mServices;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "gatewayId")
    public void setGatewayId(String gatewayId) {
        this.mGatewayId = gatewayId;
    }

    @JSONField(name = "services")
    public void setServices(List<ServiceEntity> services) {
        this.mServices = services;
    }
}
