/*
 * Wraps a single status value, kept as a string rather than a boolean. It is set in the
 * constructor, can be replaced through the setter, and is never parsed or validated here.
 */
package com.huawei.hiassistant.platform.base.bean;

public class OmtClientStatus {
    private String isBtPermissionAttention;

    public OmtClientStatus(String isBtPermissionAttention) {
        this.isBtPermissionAttention = isBtPermissionAttention;
    }

    public String getIsBtPermissionAttention() {
        return isBtPermissionAttention;
    }

    public void setIsBtPermissionAttention(String isBtPermissionAttention) {
        this.isBtPermissionAttention = isBtPermissionAttention;
    }
}
