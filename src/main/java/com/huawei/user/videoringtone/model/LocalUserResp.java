/*
 * Extends the contact result with a device ID and an integer URL risk check result, for the
 * current user's own query.
 */
package com.huawei.user.videoringtone.model;

/**
 * 本人用户查询结果
 */
public class LocalUserResp extends ContactsUserResp {
    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * URL合法化检测结果
     */
    private int riskResult;

    public String getDeviceId() {
        return deviceId;
    }

    public int getRiskResult() {
        return riskResult;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRiskResult(int riskResult) {
        this.riskResult = riskResult;
    }
}
