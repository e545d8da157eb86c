package com.huawei.caas.voipmgr.common;

/**
 * CapabilitySetSwitch
 */
public class CapabilitySetSwitch {
    private String rpmsConfig;

    public String getRpmsConfig() {
        return rpmsConfig;
    }
}
