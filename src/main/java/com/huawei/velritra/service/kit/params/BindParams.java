/*
 * Carries device-binding parameters in fastjson form: a device PIN, a Wi-Fi SSID and a password,
 * plus a nested SpeakerParams object under speakerParams. Each public field and its getter and
 * setter share one @JSONField key, so the JSON shape is the same whether fields or accessors are
 * used. The nested class holds country, language, extra-data and mcc strings and appears as a
 * sub-object of the outer JSON. No method checks or transforms any value.
 */
package com.huawei.velritra.service.kit.params;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 绑定参数
 *
 */
public class BindParams {
    /**
     * 设备PIN码
     */
    @JSONField(name = "devicePin")
    public String mDevicePin;
    /**
     * 密码
     */
    @JSONField(name = "password")
    public String mPassword;
    /**
     * Speaker参数
     */
    @JSONField(name = "speakerParams")
    public SpeakerParams mSpeakerParams;
    /**
     * WIFI SSID
     */
    @JSONField(name = "wifiSsid")
    public String mWifiSsid;

    @JSONField(name = "devicePin")
    public String getDevicePin() {
        return mDevicePin;
    }

    @JSONField(name = "password")
    public String getPassword() {
        return mPassword;
    }

    /**
     * Returns the nested object itself, so null here means no speakerParams key was given or it
     * was never set.
     */
    @JSONField(name = "speakerParams")
    public SpeakerParams getSpeakerParams() {
        return mSpeakerParams;
    }

    @JSONField(name = "wifiSsid")
    public String getWifiSsid() {
        return mWifiSsid;
    }

    @JSONField(name = "devicePin")
    public void setDevicePin(String devicePin) {
        this.mDevicePin = devicePin;
    }

    @JSONField(name = "password")
    public void setPassword(String password) {
        // The value is stored and returned exactly as given, and nothing here masks or encodes it.
        this.mPassword = password;
    }

    @JSONField(name = "speakerParams")
    public void setSpeakerParams(SpeakerParams speakerParams) {
        this.mSpeakerParams = speakerParams;
    }

    @JSONField(name = "wifiSsid")
    public void setWifiSsid(String wifiSsid) {
        this.mWifiSsid = wifiSsid;
    }

    /**
     * Being static, it can be created without an outer BindParams instance.
     */
    public static class SpeakerParams {
        /**
         * 当前国家
         */
        @JSONField(name = "currentCountry")
        public String mCurrentCountry;
        /**
         * 当前语言
         */
        @JSONField(name = "currentLanguage")
        public String mCurrentLanguage;
        /**
         * 额外数据
         */
        @JSONField(name = "extraData")
        public String mExtraData;
        /**
         * mcc
         */
        @JSONField(name = "mcc")
        public String mMcc;

        @JSONField(name = "currentCountry")
        public String getCurrentCountry() {
            return mCurrentCountry;
        }

        @JSONField(name = "currentLanguage")
        public String getCurrentLanguage() {
            return mCurrentLanguage;
        }

        /**
         * extraData is kept as a plain String, so any structured content must already be encoded
         * as text by the caller.
         */
        @JSONField(name = "extraData")
        public String getExtraData() {
            return mExtraData;
        }

        @JSONField(name = "mcc")
        public String getMcc() {
            return mMcc;
        }

        @JSONField(name = "currentCountry")
        public void setCurrentCountry(String currentCountry) {
            this.mCurrentCountry = currentCountry;
        }

        @JSONField(name = "currentLanguage")
        public void setCurrentLanguage(String currentLanguage) {
            this.mCurrentLanguage = currentLanguage;
        }

        @JSONField(name = "extraData")
        public void setExtraData(String extraData) {
            this.mExtraData = extraData;
        }

        @JSONField(name = "mcc")
        public void setMcc(String mcc) {
            this.mMcc = mcc;
        }
    }
}
