/*
 * Holds one flag saying whether interworking is supported; it is false until set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * Entity about the interworking switch.
 */
public class InterWorkingSwitchEntity {
    // It indicates whether interworking is supported.
    private boolean supportInterworking;

    public boolean isSupportInterworking() {
        return this.supportInterworking;
    }

    public void setSupportInterworking(boolean supportInterworking) {
        this.supportInterworking = supportInterworking;
    }

    @Override
    public String toString() {
        // The class extends Object, so super.toString() inserts the class name and hash code, for
        // example InterWorkingSwitchEntity@1b6d3586.
        return "InterWorkingSwitchEntity{"
            + super.toString()
            + ", supportInterworking = "
            + this.supportInterworking
            + "}";
    }
}
