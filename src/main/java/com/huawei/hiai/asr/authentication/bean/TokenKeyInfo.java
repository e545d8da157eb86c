package com.huawei.hiai.asr.authentication.bean;

/**
 * What an access token was issued for: the credentials, the device and the access address. Tokens
 * are stored under toKey(), so a change of any of these asks for a new token.
 */
public class TokenKeyInfo {
    private String ak;
    private String sk;
    private String cert;
    private String deviceId;
    private String connectAddress;

    public void setAk(String ak) {
        this.ak = ak;
    }

    public void setSk(String sk) {
        this.sk = sk;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setConnectAddress(String connectAddress) {
        this.connectAddress = connectAddress;
    }

    /**
     * The storage key: a hash of all fields, so that the credentials are not written as text.
     *
     * @return the key
     */
    public String toKey() {
        String joined = ak + "|" + sk + "|" + cert + "|" + deviceId + "|" + connectAddress;
        try {
            java.security.MessageDigest digest = java.security.MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(joined.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format(java.util.Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            return String.valueOf(joined.hashCode());
        }
    }
}
