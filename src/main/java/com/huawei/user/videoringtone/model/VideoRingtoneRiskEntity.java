/*
 * Report record for a video ringtone URL: the account, the device, an event type string, a version
 * and an integer risk check result. The setters apply no checks. The risk result is read through
 * riskResult(), while the other fields use get-prefixed accessors.
 */
package com.huawei.user.videoringtone.model;

/**
 * 视频彩铃的URL注册上报结构体
 */
public class VideoRingtoneRiskEntity {
    /**
     * 使用该视频彩铃的账号
     */
    private String accountId;

    /**
     * 使用该视频彩铃的设备
     */
    private String deviceId;

    /**
     * 类型
     */
    private String eventType;

    /**
     * 版本号
     */
    private long version;

    /**
     * URL合法化检测结果
     */
    private int riskResult;

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEventType() {
        return eventType;
    }
    public long getVersion() {
        return version;
    }

    /**
     * Returns the stored risk result, which is zero until setRiskResult is called.
     */
    public int riskResult(){
        return riskResult;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setRiskResult(int riskResult) {
        this.riskResult = riskResult;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
