/*
 * Holds the event telling the account's other devices that video ringtones were switched on or
 * off: its type, the account and device ids, and the switch state, each kept as a plain field.
 */
package com.huawei.user.videoringtone.model;

/**
 * The event that tells the user's other devices that video ringtones were switched on or off.
 */
public class VideoRingtoneSwitchEntity {
    private String eventType;

    private String accountId;

    private String deviceId;

    /**
     * The switch state is an int, not a boolean; this class gives its values no meaning and keeps
     * whatever the setter receives, zero until set.
     */
    private int playVideoRingtone;

    public String getEventType() {
        return eventType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getPlayVideoRingtone() {
        return playVideoRingtone;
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

    public void setPlayVideoRingtone(int playVideoRingtone) {
        this.playVideoRingtone = playVideoRingtone;
    }
}
