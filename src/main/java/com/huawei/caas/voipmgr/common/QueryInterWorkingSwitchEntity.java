package com.huawei.caas.voipmgr.common;

/**
 * QueryInterWorkingSwitchEntity
 */
public class QueryInterWorkingSwitchEntity {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
