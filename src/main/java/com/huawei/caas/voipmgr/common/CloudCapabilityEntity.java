/*
 * Holds only a profile text; with no setter, it stays null unless filled otherwise.
 */
package com.huawei.caas.voipmgr.common;

/**
 * CloudCapabilityEntity
 */
public class CloudCapabilityEntity {
    private String profile;

    public String getProfile() {
        return profile;
    }
}
