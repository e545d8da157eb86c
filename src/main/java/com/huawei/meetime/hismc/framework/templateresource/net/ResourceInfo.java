/*
 * Mutable description of one downloadable resource version as the server lists it: its version
 * number, download address, digest, and the aeskey and method strings. The class only holds these
 * values and does no downloading or checking itself. Fields stay null or zero until set.
 */
package com.huawei.meetime.hismc.framework.templateresource.net;

/**
 * One downloadable version of a template resource, as the server lists it.
 */
public class ResourceInfo {
    private int version;
    private String aeskey;
    private String method;
    private String downloadUrl;
    private String digest;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getAeskey() {
        return aeskey;
    }

    public void setAeskey(String aeskey) {
        this.aeskey = aeskey;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
