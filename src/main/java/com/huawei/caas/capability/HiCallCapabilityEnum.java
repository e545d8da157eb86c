package com.huawei.caas.capability;

/**
 * The call capabilities whose switch HiCallCapabilityManager reads from the configuration.
 */
public enum HiCallCapabilityEnum {
    P2P,
    MESSAGE,
    CALL_TRANSFER,
    LOW_LIGHT_EFFECT,
    SUPER_RESOL_EFFECT,
    BEAUTY
}
