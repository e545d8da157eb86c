/*
 * Holds one device of a CAAS call member: its type, communication ID, linked phone numbers and key
 * data. equals and hashCode both use only the device type and communication ID.
 * CaasCallPartyInfo.equals therefore compares device lists on those two fields. toString masks the
 * ID and phone numbers and leaves all key fields out.
 */
package com.huawei.hicallmanager.multipartycall.data;

import com.huawei.base.utils.MoreStrings;

import java.util.List;
import java.util.Objects;

/**
 * 呼叫成员中的单个设备信息
 */
public class CallPartyDeviceInfo {
    private int mDeviceType;

    private String mDeviceComId;

    /**
     * 设备关联的手机号码
     */
    private List<String> mPhoneNumberList;

    private String mEncryptKey;

    private String mPublicKey;

    private int mPublicKeyVersion;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!(o instanceof CallPartyDeviceInfo)) {
            return false;
        }
        CallPartyDeviceInfo that = (CallPartyDeviceInfo) o;
        // Two devices with the same type and ID are equal even when their phone numbers or keys
        // differ.
        return mDeviceType == that.mDeviceType && Objects.equals(mDeviceComId, that.mDeviceComId);
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getEncryptKey() {
        return mEncryptKey;
    }

    /**
     * Returns the stored list itself, which is null until a list is set;
     * CaasCallPartyInfo.getAllPhoneNumber adds its entries directly.
     */
    public List<String> getPhoneNumberList() {
        return mPhoneNumberList;
    }

    public String getPublicKey() {
        return mPublicKey;
    }

    public int getPublicKeyVersion() {
        return mPublicKeyVersion;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal devices always share a hash.
        return Objects.hash(mDeviceComId, mDeviceType);
    }

    public void setDeviceComId(String deviceComId) {
        mDeviceComId = deviceComId;
    }

    public void setDeviceType(int deviceType) {
        mDeviceType = deviceType;
    }

    public void setEncryptKey(String encryptKey) {
        mEncryptKey = encryptKey;
    }

    public void setPhoneNumberList(List<String> phoneNumberList) {
        mPhoneNumberList = phoneNumberList;
    }

    public void setPublicKey(String publicKey) {
        mPublicKey = publicKey;
    }

    public void setPublicKeyVersion(int publicKeyVersion) {
        mPublicKeyVersion = publicKeyVersion;
    }

    @Override
    public String toString() {
        return "CallPartyDeviceInfo:{"
               + "mDeviceComId:'" + MoreStrings.maskLongIdString(mDeviceComId) + '\''
               + ",mDeviceType:" + mDeviceType
               + ",mPhoneNumberList:" + MoreStrings.maskPhoneNumbers(mPhoneNumberList)
               + '}';
    }
}
