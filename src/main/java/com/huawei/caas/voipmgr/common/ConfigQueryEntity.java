/*
 * Extends BaseEntity with a config version int for a VoIP config query. Validation is left
 * entirely to the base checks.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Voip config information request entity
 */
public class ConfigQueryEntity extends BaseEntity {
    private int configVer;

    public int getConfigVer() {
        return configVer;
    }

    @Override
    public boolean isValid() {
        // Adds no rule of its own, so the result is exactly BaseEntity's check.
        return super.isValid();
    }

    public void setConfigVer(int configVer) {
        this.configVer = configVer;
    }

    @Override
    public String toString() {
        // The scenario from the base class is printed raw, after the masked base fields.
        return "ConfigQueryEntity{" + super.toString() + ", configVer = " + configVer
                + ", scenario = " + scenario + '}';
    }
}
