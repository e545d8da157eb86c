package com.huawei.caas.voipmgr;

/**
 * HwVoipManagerParaEntity: what the app tells the VoIP manager about itself at init (user agent,
 * device id and type, app version, profile).
 */
public class HwVoipManagerParaEntity {
    private String userAgent;
    private String deviceId;
    private int deviceType;
    private String version;
    private String profile;

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }
}
