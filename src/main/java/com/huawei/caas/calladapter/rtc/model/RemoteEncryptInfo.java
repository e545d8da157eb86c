/*
 * Carries a remote device's encryption data: device com id, raw key bytes, public key and its
 * version. toString prints only the masked device com id and the key version, never the key or
 * public key.
 */
package com.huawei.caas.calladapter.rtc.model;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * This class is remote user's encrypt information that app can get.
 */
public class RemoteEncryptInfo {
    /**
     * The setter stores the array reference passed in, so later changes made through that
     * reference are visible here.
     */
    private byte[] mEncryptKey;
    private String mPubKey;
    private int mPubKeyVersion;
    private String mDeviceComId;

    /**
     * Leaves the device com id null; the version stays 0 until setPubKeyVersion runs.
     */
    public RemoteEncryptInfo() {
        this(null);
    }

    public RemoteEncryptInfo(String deviceComId) {
        mDeviceComId = deviceComId;
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public byte[] getEncryptKey() {
        return mEncryptKey;
    }

    public String getPubKey() {
        return mPubKey;
    }

    public int getPubKeyVersion() {
        return mPubKeyVersion;
    }

    public void setDeviceComId(String deviceComId) {
        mDeviceComId = deviceComId;
    }

    public void setEncryptKey(byte[] encryptKey) {
        mEncryptKey = encryptKey;
    }

    public void setPubKey(String pubKey) {
        mPubKey = pubKey;
    }

    public void setPubKeyVersion(int version) {
        mPubKeyVersion = version;
    }

    @Override
    public String toString() {
        return "RemoteEncryptInfo { deviceComId="
                + MoreStrings.maskPhoneNumber(mDeviceComId)
                + ", PubKeyVersion=" + mPubKeyVersion
                + " }";
    }
}
