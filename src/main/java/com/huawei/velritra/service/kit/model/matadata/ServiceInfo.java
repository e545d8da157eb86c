/*
 * Maps a service entry's JSON, namely its serviceId, serviceType and characteristics list, onto
 * public fields for fastjson. The getters and setters carry the same key names and only read or
 * assign the fields.
 */
package com.huawei.velritra.service.kit.model.matadata;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 服务
 *
 */

public class ServiceInfo {
    /**
     * 特征
     */
    @JSONField(name = "characteristics")
    public List<CharacteristicInfo> mCharacteristics;
    /**
     * 服务ID
     */
    @JSONField(name = "serviceId")
    public String mServiceId;
    /**
     * 服务类型
     */
    @JSONField(name = "serviceType")
    public String mServiceType;

    /**
     * The list reference is returned and stored directly, so changes made through it show up in
     * this ServiceInfo. An absent characteristics key leaves it null.
     */
    @JSONField(name = "characteristics")
    public List<CharacteristicInfo> getCharacteristics() {
        return mCharacteristics;
    }

    @JSONField(name = "serviceId")
    public String getServiceId() {
        return mServiceId;
    }

    @JSONField(name = "serviceType")
    public String getServiceType() {
        return mServiceType;
    }

    @JSONField(name = "characteristics")
    public void setCharacteristics(List<CharacteristicInfo> characteristics) {
        this.mCharacteristics = characteristics;
    }

    @JSONField(name = "serviceId")
    public void setServiceId(String serviceId) {
        this.mServiceId = serviceId;
    }

    @JSONField(name = "serviceType")
    public void setServiceType(String serviceType) {
        this.mServiceType = serviceType;
    }
}
