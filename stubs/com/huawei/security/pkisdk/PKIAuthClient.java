/*
 * Stands in for the device PKI client (com.huawei.security.pkisdk.PKIAuthClient), which reads the
 * app's authentication certificate from the device's key store. This host has no device PKI, so
 * no certificate is found (an empty one).
 */
package com.huawei.security.pkisdk;

public class PKIAuthClient {
    private PKIAuthClient() {
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    /**
     * The certificate chain kept under the alias: none here.
     */
    public String getAppAuthCert(String alias) {
        return "";
    }

    public static final class Builder {
        private Builder() {
        }

        public PKIAuthClient build() {
            return new PKIAuthClient();
        }
    }
}
