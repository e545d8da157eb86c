/*
 * Holds one attach record mapped by fastjson. Each of the four public fields is bound to its JSON
 * key by @JSONField on the field and again on its getter and setter, so parsing and serializing
 * use the same key names whether fastjson goes through the fields or the accessors.
 */
package com.huawei.velritra.service.kit.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * attach信息
 */
public class AttachInfo {
    /**
     * attachState is a raw int with no constants or checks here, and it stays 0 when the key is
     * missing from the JSON.
     */
    @JSONField(name = "attachState")
    public int mAttachState;
    @JSONField(name = "deviceId")
    public String mDeviceId;
    /**
     * registryTime and timeStamp are plain longs; this class fixes no unit or epoch for them and
     * does no conversion.
     */
    @JSONField(name = "registryTime")
    public long mRegistryTime;
    @JSONField(name = "timeStamp")
    public long mTimeStamp;

    @JSONField(name = "attachState")
    public int getAttachState() {
        return mAttachState;
    }

    @JSONField(name = "deviceId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "registryTime")
    public long getRegistryTime() {
        return mRegistryTime;
    }

    @JSONField(name = "timeStamp")
    public long getTimeStamp() {
        return mTimeStamp;
    }

    @JSONField(name = "attachState")
    public void setAttachState(int attachState) {
        this.mAttachState = attachState;
    }

    @JSONField(name = "deviceId")
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    @JSONField(name = "registryTime")
    public void setRegistryTime(long registryTime) {
        this.mRegistryTime = registryTime;
    }

    @JSONField(name = "timeStamp")
    public void setTimeStamp(long timeStamp) {
        this.mTimeStamp = timeStamp;
    }
}
