package com.huawei.caas.capability;

/**
 * Thrown when an action needs a call capability that is switched off, or when the capabilities
 * are asked for before HiCallCapabilityManager is initialized. Unchecked: its callers declare it
 * nowhere.
 */
public class HiCallCapabilityException extends RuntimeException {
    private final HiCallCapabilityEnum capability;

    public HiCallCapabilityException(HiCallCapabilityEnum capability) {
        super("capability not supported: " + capability);
        this.capability = capability;
    }

    public HiCallCapabilityException(String message) {
        super(message);
        this.capability = null;
    }

    public HiCallCapabilityEnum getCapability() {
        return capability;
    }
}
