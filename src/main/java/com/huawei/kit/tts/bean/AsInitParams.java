/*
 * Carries a fixed set of string and int settings that callers fill in through setters and read
 * back through the matching getters; each value is stored as given, with no validation, conversion
 * or state shared between fields.
 */
package com.huawei.kit.tts.bean;

public class AsInitParams {

    /**
     * Every string field starts as an empty string, so its getter returns "" rather than null
     * until set; passing null to a setter replaces that default with null.
     */
    private String mPki = "";

    private String mAk = "";

    private String mDeviceCategory = "";

    private String mDeviceId = "";

    private String mDeviceModel = "";

    private String mOsVersion = "";

    private String mRomVersion = "";

    private String mSk = "";

    /**
     * The int fields have no initializer and read as 0 until their setters run.
     */
    private int mDeviceType;

    private String mDefaultLanguage = "";

    private int mSpeaker;

    private String mAppName = "";

    /**
     * Unlike the other fields this one has no m prefix, which is why setConnectTime must assign
     * through this: its parameter has the same name and would otherwise shadow the field.
     */
    private int connectTime;

    public String getAk() {
        return mAk;
    }

    public String getAppName() {
        return mAppName;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public String getDefaultLanguage() {
        return mDefaultLanguage;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getPki() {
        return mPki;
    }

    public String getRomVersion() {
        return mRomVersion;
    }

    public String getSk() {
        return mSk;
    }

    public int getSpeaker() {
        return mSpeaker;
    }

    public void setAk(String ak) {
        mAk = ak;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public void setDefaultLanguage(String defaultLanguage) {
        mDefaultLanguage = defaultLanguage;
    }

    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        mDeviceModel = deviceModel;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setOsVersion(String osVersion) {
        mOsVersion = osVersion;
    }

    public void setPki(String pki) {
        mPki = pki;
    }

    public void setRomVersion(String romVersion) {
        mRomVersion = romVersion;
    }

    public void setSk(String sk) {
        mSk = sk;
    }

    public void setSpeaker(int speaker) {
        mSpeaker = speaker;
    }
}
