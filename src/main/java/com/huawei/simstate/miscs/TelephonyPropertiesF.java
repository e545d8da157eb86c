package com.huawei.simstate.miscs;

/**
 * Reflect OPT Telephony Properties class.
 *
 */
public interface TelephonyPropertiesF {
    /**
     * Interface fields are implicitly public static final, and these hold system property names.
     */
    public static final String PROPERTY_INECM_MODE = "ril.cdma.inecmmode";

    /**
     * multi sim config property.
     */
    public static final String PROPERTY_MULTI_SIM_CONFIG = "persist.radio.multisim.config";
}
