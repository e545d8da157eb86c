package com.huawei.user.videoringtone.model;

/**
 * A change of a video ringtone that another device of the account made, as pushed to this one.
 */
public class VideoRingtoneUpdateEntity {
    private String eventType;

    private String accountId;

    private String deviceId;

    private int optType;

    public String getEventType() {
        return eventType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getOptType() {
        return optType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }
}
