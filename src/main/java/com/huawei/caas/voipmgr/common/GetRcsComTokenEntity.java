/*
 * Token request for the RCS path, carrying an app signature, a device certificate, an attestation
 * certificate and a challenge value on top of BaseRcsEntity. Validation looks only at the
 * inherited device ID and type, so the four added strings may be null when isValid passes.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;

/**
 * Description: rcs getToken entity.
 *
 */
public class GetRcsComTokenEntity extends BaseRcsEntity {
    /**
     * 应用签名
     */
    private String appSignature;
    /**
     * 设备证书
     */
    private String deviceCertificate;
    /**
     * 密钥认证证书
     */
    private String attestationCertificate;
    /**
     * 询证值
     */
    private String challengeValue;

    public String getAppSignature() {

        return appSignature;
    }

    public String getAttestationCertificate() {
        return attestationCertificate;
    }

    public String getChallengeValue() {
        return challengeValue;
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    @Override
    public boolean isValid() {
        // Does not call super.isValid; deviceId and deviceType come from BaseRcsEntity, the ID
        // checked by isDeviceIdValid and the type by isDeviceType with true, and both must pass.
        return RegexUtils.isDeviceIdValid(deviceId) && RegexUtils.isDeviceType(deviceType, true);
    }

    public void setAppSignature(String appSignature) {
        this.appSignature = appSignature;
    }

    public void setAttestationCertificate(String attestationCertificate) {
        this.attestationCertificate = attestationCertificate;
    }

    public void setChallengeValue(String challengeValue) {
        this.challengeValue = challengeValue;
    }

    public void setDeviceCertificate(String deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }

    @Override
    public String toString() {
        // All four added values go through MoreStrings.toSafeString and follow the base string,
        // with no separator between one value and the next label.
        return "GetRcsComTokenEntity{" + super.toString() + "deviceCertificate = "
            + MoreStrings.toSafeString(deviceCertificate)
            + "attestationCertificate = " + MoreStrings.toSafeString(attestationCertificate)
            + "appSignature = " + MoreStrings.toSafeString(appSignature)
            + "challengeValue = " + MoreStrings.toSafeString(challengeValue)
            + '}';
    }
}
