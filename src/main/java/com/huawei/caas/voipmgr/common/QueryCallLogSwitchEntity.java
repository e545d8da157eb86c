package com.huawei.caas.voipmgr.common;

/**
 * QueryCallLogSwitchEntity
 */
public class QueryCallLogSwitchEntity {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
