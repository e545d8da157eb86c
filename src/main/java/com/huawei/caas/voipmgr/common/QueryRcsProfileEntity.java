/*
 * Its only state is a valid flag, false unless filled otherwise.
 */
package com.huawei.caas.voipmgr.common;

/**
 * QueryRcsProfileEntity
 */
public class QueryRcsProfileEntity {
    private boolean valid;

    public boolean isValid() {
        return valid;
    }
}
