/*
 * Pairs a device communication id with an encryption key string and a key version. equals and
 * hashCode use only deviceComId and encryptKey, so entries that differ only in encryptKeyVersion
 * are equal. toString passes both compared fields through MoreStrings.maskPhoneNumber and leaves
 * the version out of the log text.
 */
package com.huawei.caas.mpc.message.model;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.Objects;

/**
 * Encrypt key info
 */
public class EncryptKeyInfo {
    private String deviceComId;

    private String encryptKey;

    private String encryptKeyVersion;

    public String getDeviceComId() {
        return deviceComId;
    }

    public void setDeviceComId(String deviceComId) {
        this.deviceComId = deviceComId;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public String getEncryptKeyVersion() {
        return encryptKeyVersion;
    }

    public void setEncryptKeyVersion(String encryptKeyVersion) {
        this.encryptKeyVersion = encryptKeyVersion;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof EncryptKeyInfo)) {
            return false;
        }

        EncryptKeyInfo that = (EncryptKeyInfo) object;

        // Objects.equals treats null on both sides as a match, so two instances with no fields set
        // are equal.
        if (!Objects.equals(this.deviceComId, that.deviceComId)) {
            return false;
        }

        if (!Objects.equals(this.encryptKey, that.encryptKey)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.deviceComId, this.encryptKey);
    }

    @Override
    public String toString() {
        String logStr = "EncryptKeyInfo{deviceComId=" + MoreStrings.maskPhoneNumber(deviceComId) +
                ", encryptKey=" + MoreStrings.maskPhoneNumber(encryptKey) + "}";
        return logStr;
    }
}
