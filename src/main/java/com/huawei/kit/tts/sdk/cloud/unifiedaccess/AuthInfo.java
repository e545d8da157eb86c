package com.huawei.kit.tts.sdk.cloud.unifiedaccess;

import android.text.TextUtils;

/**
 * auth info
 *
 */
public class AuthInfo {
    private String mServiceName;
    private String mDeviceId;

    private String mSk;
    private String mAk;
    private String mPki;
    private String mAppName;
    private String mDeviceCategory;

    public String getServiceName() {
        return mServiceName;
    }

    /**
     * set Service Name
     * @param serviceName service name
     */
    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * set Device ID
     * @param deviceID device ID
     */
    public void setDeviceId(String deviceID) {
        mDeviceId = deviceID;
    }

    public String getSk() {
        return mSk;
    }

    /**
     * set SK
     * @param sk SK
     */
    public void setSk(String sk) {
        mSk = sk;
    }

    public String getAk() {
        return mAk;
    }

    /**
     * set AK
     * @param ak AK
     */
    public void setAk(String ak) {
        mAk = ak;
    }

    public String getPki() {
        return mPki;
    }

    /**
     * set PKI
     * @param pki PKI
     */
    public void setPki(String pki) {
        mPki = pki;
    }

    public String getAppName() {
        return mAppName;
    }

    /**
     * set AppName
     * @param appName app name
     */
    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * set DeviceCategory
     * @param deviceCategory device category
     */
    public void setDeviceCategory(String deviceCategory) {
        mDeviceCategory = deviceCategory;
    }

    /**
     * 检验用户传参是否合法
     * @return 参数是否合法
     */
    public boolean checkParaIsValid() {

        // serviceName、deviceId、ak和sk不能为空
        return (!TextUtils.isEmpty(mServiceName) && !TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mSk) && !TextUtils.isEmpty(mAk));
    }
}
