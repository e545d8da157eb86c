package com.huawei.caas.capability;

/**
 * Thrown when an action needs a call capability that is switched off.
 */
public class HiCallCapabilityException extends Exception {
    private final HiCallCapabilityEnum capability;

    public HiCallCapabilityException(HiCallCapabilityEnum capability) {
        super("capability not supported: " + capability);
        this.capability = capability;
    }

    public HiCallCapabilityEnum getCapability() {
        return capability;
    }
}
