package com.huawei.caas.voipmgr.common;

/**
 * DeleteDeviceByAccountIdEntity
 */
public class DeleteDeviceByAccountIdEntity {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
