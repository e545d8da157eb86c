/*
 * Declares one string constant holding a configuration key name.
 */
package com.huawei.hicallmanager.cfg;

public abstract class PhoneCfgParas {
    public static final String PHONE_CFG_SHOW_OTHER_RING = "show_other_ring";
}
