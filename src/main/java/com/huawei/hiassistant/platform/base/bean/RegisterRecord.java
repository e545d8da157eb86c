package com.huawei.hiassistant.platform.base.bean;

/**
 * Record of a resource registered with the data service: domain, resource id and version.
 */
public class RegisterRecord {
    private String domain;

    private String resId;

    private int version;

    public int getVersion() {
        return version;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
