package com.huawei.caas.login;

/**
 * Notified, with no arguments, when SDK capability changes; listeners must fetch the new state
 * themselves.
 */
public interface ICloudCapabilityListener {
    /**
     * called when sdk capability changed
     */
    void onCapabilityChanged();
}
