/*
 * Holds the data for one device of a call party: communication id, device type, encryption key,
 * public key and its version, media info, phone numbers and a DeviceInfo model. It is a plain
 * mutable bean with no validation, so any field may be null or zero until it is set. Identity
 * rests only on device type plus communication id. CallPartyInfo depends on this when it removes
 * devices from a CopyOnWriteArrayList by equals.
 */
package com.huawei.caas.mpc;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.mpc.message.model.DeviceInfo;
import com.huawei.caas.mpc.message.model.MediaInfo;

import java.util.List;
import java.util.Objects;

/**
 * 通话成员设备信息类
 *
 */
public class CallPartyDeviceInfo {
    private DeviceInfo mDeviceInfo;
    private String mDeviceComId;
    private String mEncryptKey;
    private int mDeviceType;
    private int mPublicKeyVersion;
    private String mPublicKey;
    private MediaInfo mMediaInfo;
    private List<String> mPhoneNumberList;

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        mDeviceComId = deviceComId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        mEncryptKey = encryptKey;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        mMediaInfo = mediaInfo;
    }

    public List<String> getPhoneNumberList() {
        return mPhoneNumberList;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        mPhoneNumberList = phoneNumberList;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public void setPublicKey(String publicKey) {
        mPublicKey = publicKey;
    }

    public int getPublicKeyVersion() {
        return mPublicKeyVersion;
    }

    public void setPublicKeyVersion(int publicKeyVersion) {
        mPublicKeyVersion = publicKeyVersion;
    }

    @Override
    public String toString() {
        // The communication id, phone number list and encryption key pass through the MoreStrings
        // masking helpers before printing. The public key and media info are left out of the text
        // entirely, and devInfo prints through its own toString.
        return "CallPartyDevInfo { devComId=" + MoreStrings.maskPhoneNumber(mDeviceComId)
                + ", phoneNumberList=" + MoreStrings.maskListString(mPhoneNumberList)
                + ", devType=" + mDeviceType
                + ", publicKeyVersion=" + mPublicKeyVersion
                + ", encryptKey=" + MoreStrings.maskPhoneNumber(mEncryptKey)
                + ", devInfo=" + mDeviceInfo + " }";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CallPartyDeviceInfo)) {
            return false;
        }
        final CallPartyDeviceInfo that = (CallPartyDeviceInfo) o;
        // Equality ignores keys, media and phone numbers. Two entries with the same device type
        // and communication id are equal even if their keys differ, and a null id equals only
        // another null id.
        return mDeviceType == that.mDeviceType && Objects.equals(mDeviceComId, that.mDeviceComId);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. Changing either field after the object
        // is put in a hash-based collection breaks its lookup there.
        return Objects.hash(mDeviceComId, mDeviceType);
    }
}
