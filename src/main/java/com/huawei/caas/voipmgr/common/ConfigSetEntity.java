/*
 * Holds a set of VoIP settings: query and verification periods, keep-alive and wait times, and
 * several config strings and switches. Each value is stored by a setter and returned by a getter
 * with no checks or conversion. The one exception is supportUploadAllContacts, which is kept as a
 * nullable Integer so that an unset value can be reported as -1.
 */
package com.huawei.caas.voipmgr.common;

/**
 * VoIP config set entity
 */
public class ConfigSetEntity {
    /**
     * Like the other int fields, this defaults to 0 when it is never set, so 0 cannot be told
     * apart from a missing value.
     */
    private int capabilityDiscoveryPeriod;

    private String beidouConfig;

    private int queryPeriodByRecentContacts;

    private int queryPeriodByContacts;

    /**
     * Boxed, unlike the other numeric fields, so "never set" stays visible as null until
     * setSupportUploadAllContacts runs.
     */
    private Integer supportUploadAllContacts;

    private int numberVerifyPeriod;

    private int onlineStatusQueryPeriod;

    private String capabilitySetSwitch;

    private String redPacketSettings;

    private int p2pWaitRspMaxTime;

    private String heartBeatKeepCycleConfig;

    private String temperatureControl;

    /**
     * Kept as a String despite the seconds unit; nothing here parses it into a number.
     */
    private String rtxKeepAliveTimeInSecond;

    private int supportP2pRelay;

    public String getBeidouConfig() {
        return beidouConfig;
    }

    public int getCapabilityDiscoveryPeriod() {
        return capabilityDiscoveryPeriod;
    }

    public String getCapabilitySetSwitch() {
        return capabilitySetSwitch;
    }

    public String getHeartBeatKeepCycleConfig() {
        return heartBeatKeepCycleConfig;
    }

    public int getNumberVerifyPeriod() {
        return numberVerifyPeriod;
    }

    public int getOnlineStatusQueryPeriod() {
        return onlineStatusQueryPeriod;
    }

    public int getP2pWaitRspMaxTime() {
        return p2pWaitRspMaxTime;
    }

    public int getQueryPeriodByContacts() {
        return queryPeriodByContacts;
    }

    public int getQueryPeriodByRecentContacts() {
        return queryPeriodByRecentContacts;
    }

    public String getRedPacketSettings() {
        return redPacketSettings;
    }

    public String getRtxKeepAliveTimeInSecond() {
        return rtxKeepAliveTimeInSecond;
    }

    public int getSupportP2pRelay() {
        return supportP2pRelay;
    }

    /**
     * Maps an unset field to -1. A fresh entity gives -1, and after setSupportUploadAllContacts(1)
     * it gives 1.
     */
    public int getSupportUploadAllContacts() {
        return supportUploadAllContacts != null ? supportUploadAllContacts : -1;
    }

    public String getTemperatureControl() {
        return temperatureControl;
    }

    public void setBeidouConfig(String beidouConfig) {
        this.beidouConfig = beidouConfig;
    }

    public void setCapabilityDiscoveryPeriod(int capabilityDiscoveryPeriod) {
        this.capabilityDiscoveryPeriod = capabilityDiscoveryPeriod;
    }

    public void setCapabilitySetSwitch(String capabilitySetSwitch) {
        this.capabilitySetSwitch = capabilitySetSwitch;
    }

    public void setHeartBeatKeepCycleConfig(String heartBeatKeepCycleConfig) {
        this.heartBeatKeepCycleConfig = heartBeatKeepCycleConfig;
    }

    public void setNumberVerifyPeriod(int numberVerifyPeriod) {
        this.numberVerifyPeriod = numberVerifyPeriod;
    }

    public void setOnlineStatusQueryPeriod(int onlineStatusQueryPeriod) {
        this.onlineStatusQueryPeriod = onlineStatusQueryPeriod;
    }

    public void setP2pWaitRspMaxTime(int p2pWaitRspMaxTime) {
        this.p2pWaitRspMaxTime = p2pWaitRspMaxTime;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.queryPeriodByContacts = queryPeriodByContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.queryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public void setRedPacketSettings(String redPacketSettings) {
        this.redPacketSettings = redPacketSettings;
    }

    public void setRtxKeepAliveTimeInSecond(String rtxKeepAliveTimeInSecond) {
        this.rtxKeepAliveTimeInSecond = rtxKeepAliveTimeInSecond;
    }

    public void setSupportP2pRelay(int supportP2pRelay) {
        this.supportP2pRelay = supportP2pRelay;
    }

    /**
     * Takes a primitive int, which is boxed on assignment. Once called, the field cannot return to
     * null through this setter, so the getter stops returning -1.
     */
    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.supportUploadAllContacts = supportUploadAllContacts;
    }

    public void setTemperatureControl(String temperatureControl) {
        this.temperatureControl = temperatureControl;
    }

    @Override
    public String toString() {
        // Prints supportUploadAllContacts from the raw field, so an unset value shows null here
        // even though the getter returns -1. Only some of the fields appear: capabilitySetSwitch,
        // redPacketSettings, p2pWaitRspMaxTime, heartBeatKeepCycleConfig, temperatureControl and
        // supportP2pRelay are not printed.
        return "ConfigSetEntity{" + "capabilityDiscoveryPeriod = " + capabilityDiscoveryPeriod
                + ", beidouConfig = " + beidouConfig + ", queryPeriodByRecentContacts = "
                + queryPeriodByRecentContacts + ", queryPeriodByContacts = "
                + queryPeriodByContacts + ", supportUploadAllContacts = "
                + supportUploadAllContacts + ", numberVerifyPeriod = " + numberVerifyPeriod
                + ", onlineStatusQueryPeriod = " + onlineStatusQueryPeriod
                + ", rtxKeepAliveTimeInSecond = " + rtxKeepAliveTimeInSecond + '}';
    }
}
