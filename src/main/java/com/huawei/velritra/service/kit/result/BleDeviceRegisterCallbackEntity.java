/*
 * Holds the three string values of a device registration result, under the JSON keys devId, psk
 * and secret, so fastjson can map them to and from JSON.
 */
package com.huawei.velritra.service.kit.result;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 注册蓝牙设备回调实体
 */
public class BleDeviceRegisterCallbackEntity {

    /**
     * 设备id
     */
    @JSONField(name = "devId")
    public String mDeviceId;

    /**
     * 预置密钥
     */
    @JSONField(name = "psk")
    public String mPsk;

    /**
     * 密钥
     */
    @JSONField(name = "secret")
    public String mSecretKey;

    /**
     * Each accessor repeats its field's JSON key, so fastjson uses the same name whether it binds
     * through the public field or through these methods.
     */
    @JSONField(name = "devId")
    public String getDeviceId() {
        return mDeviceId;
    }

    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    @JSONField(name = "psk")
    public String getPsk() {
        return mPsk;
    }

    @JSONField(name = "psk")
    public void setPsk(String psk) {
        mPsk = psk;
    }

    @JSONField(name = "secret")
    public String getSecretKey() {
        return mSecretKey;
    }

    @JSONField(name = "secret")
    public void setSecretKey(String secretKey) {
        mSecretKey = secretKey;
    }
}
