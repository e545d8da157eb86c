package com.huawei.hms.framework.wlac.wrap;

/**
 * Stand-in for the WLAC SDK's device description: local address and key attestation.
 */
public class BasicInfo {
    private String localIp;
    private boolean enableGetLocalIp;
    private String keyAttestation;
    private String deviceCertificate;

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public boolean isEnableGetLocalIp() {
        return enableGetLocalIp;
    }

    public void setEnableGetLocalIp(boolean enableGetLocalIp) {
        this.enableGetLocalIp = enableGetLocalIp;
    }

    public String getKeyAttestation() {
        return keyAttestation;
    }

    public void setKeyAttestation(String keyAttestation) {
        this.keyAttestation = keyAttestation;
    }

    public String getDeviceCertificate() {
        return deviceCertificate;
    }

    public void setDeviceCertificate(String deviceCertificate) {
        this.deviceCertificate = deviceCertificate;
    }
}
